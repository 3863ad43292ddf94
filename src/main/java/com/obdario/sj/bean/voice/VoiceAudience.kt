package com.obdario.sj.bean.voice

import com.obdario.sj.bean.JSONBean

/**
 * voice audience
 */
data class VoiceAudience(
    val user_id: String,
    val user_name: String,
    val user_icon: String
) : JSONBean
