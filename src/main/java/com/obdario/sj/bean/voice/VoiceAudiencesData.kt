package com.obdario.sj.bean.voice

/**
 * voice audience
 */
data class VoiceAudiencesData(
    val list: List<VoiceAudience>?,
    val has_more: Boolean,
    val npt: String?,
    val total_count: Int
)
