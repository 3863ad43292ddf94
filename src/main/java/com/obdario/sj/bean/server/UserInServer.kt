/*
 * Holds one user's profile within a server, supplying the ZMUser properties through constructor
 * overrides and adding a banner color, a role list and manage_user.
 */
package com.obdario.sj.bean.server

import com.obdario.sj.bean.ZMUser
import com.obdario.sj.bean.role.ServerRoleItem

/**
 * As a data class, equals, hashCode and copy cover every constructor field, including the role
 * list; manage_user is 0 when omitted.
 */
data class UserInServer(
    override var uid: String,
    override var show_name: String,
    override var seq: String,
    override var nickname: String,
    override var area: String,
    override var ol_status: Int,
    override var gender: Int,
    override var icon: String,
    override var friend: Long,
    override var server_id: String?,
    override val role_id: String?,
    override val status: Int,
    override val version_code: String,
    override val ban: Int,
    override val signature: String,
    override val remark: String,
    override val user_type: Int?,
    var banner_color: String,
    var role: List<ServerRoleItem>,
    var manage_user: Int = 0
) : ZMUser()
