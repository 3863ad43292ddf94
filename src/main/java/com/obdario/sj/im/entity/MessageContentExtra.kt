/*
 * Carries the optional extras attached to a message, such as a media file, mentions, a quoted
 * message, routing ids and role or luck draw configs; only file and referMsg lack defaults.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean
import com.obdario.sj.bean.role.ServerRoleItem

/**
 * 扩展数据，包括@数据、身份等数据
 */
data class MessageContentExtra(
    val file: MediaFile?,
    val mentions: List<MentionBean>? = null,
    val identity: ServerRoleItem? = null,
    val referMsg:Any?,
    val bid:String? = null,
    val category:String? = null,
    val channel_id:String? = null,
    val server_id:String? = null,
    val form:String? = null,
    val form_type:String? = null,
    val role_config: RoleConfig? = null,
    val luck_draw_config:LuckDrawConfig? = null,
    val luck_draw_items:LuckDrawItems? = null
):JSONBean{
    /**
     * Prints only role_config, so all other extras are absent from logs.
     */
    override fun toString(): String {
        return "MessageContentExtra(role_config=$role_config)"
    }
}
