package com.obdario.sj.chat.extracard.bean

import com.obdario.sj.bean.Url2CardBean

/** A server's invite link in a message: the server, and whether the reader sent it or has joined. */
data class InvitationBean(
    val data: Url2CardBean,
    var server_id: String?,
    var title: String?,
    var icon: String?,
    var code: String?,
    var sender: Boolean = false,
    var is_joined: Boolean = false
) : BaseExtraBean(data) {
    companion object {
        const val NAME = "server_invite"
    }
}
