/*
 * Holds one server role's title, color and permission flags, each flag kept as a String.
 */
package com.obdario.sj.bean.role

/**
 * Only role_id is val, so edits can change the title, color or flags but never the role's id.
 */
data class RoleInfoBean(
    var server_id: String,
    val role_id: String,
    var role_title: String,
    var role_color: String,
    var manage_channel: String,//是否有管理频道权限
    var edit_channel: String,//是否有编辑频道权限
    var manage_role: String,//是否有管理角色权限
    var at_all: String,//是否有@全体成员权限
    var manage_user: String,//是否有管理成员权限
    var edit_server_title: String,//是否有编辑服务器名称权限
    var edit_user_title: String,//是否有编辑成员头衔权限
    var send_msg: String,//是否有发送消息权限
    var manage_msg: String,
    var audio_house_join: String,
    var audio_house_send: String,
    var audio_house_manage_other_send: String,
)
