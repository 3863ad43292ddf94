/*
 * Pairs a required channel id with an optional name defaulting to null.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

data class PostChannelBean(
    val channel_id: String,
    val channel_name: String? = null
): JSONBean
