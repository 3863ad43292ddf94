/*
 * Carries a shared post's ids, text, image, server and channel details, together with the
 * Url2CardBean it passes to BaseExtraBean; its fields are var, so they stay writable after
 * construction.
 */
package com.obdario.sj.chat.extracard.bean

import com.obdario.sj.bean.Url2CardBean

data class PostShareBean(
    val data: Url2CardBean,
    var post_id: String?,
    var from_user_id: String?,
    var title: String?,
    var content: String?,
    var img: String?,
    var server_id: String?,
    var server_title: String?,
    var server_icon: String?,
    var server_icon_color: String?,
    var channel_id: String?,
    var channel_title: String?
) : BaseExtraBean(data) {
    companion object {
        const val NAME = "post_share"

    }
}
