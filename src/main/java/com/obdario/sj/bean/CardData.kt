/*
 * Server and channel details plus audio members; every field except audio_joined is nullable, so
 * readers must handle absent values.
 */
package com.obdario.sj.bean

data class CardData(
        val exists: Boolean?, val is_joined: Boolean?, val server_title: String?,
        val server_icon: String?, val server_id: String?,val member_count: Int?,
        val online_count: Int?, val channel_id: String?, val channel_title: String?, val channel_type: Int?,
        val audio_joined: Boolean, val audio_member: ArrayList<AudioMember>?)
