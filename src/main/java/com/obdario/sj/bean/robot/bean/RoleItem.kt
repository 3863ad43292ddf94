/*
 * Describes one role-reaction entry, where count and join can change after construction and the
 * other fields cannot.
 */
package com.obdario.sj.bean.robot.bean

import com.obdario.sj.bean.JSONBean
import com.obdario.sj.bean.role.ServerRoleItem

data class RoleItem(
    val name: String, // 表情
    val content: String?, // 删除的role id
    var count: Int,
    var join:Int,
    val role: List<ServerRoleItem>?
) : JSONBean {
    /**
     * A null content still prints inside quotes, as content='null', and role prints through
     * ServerRoleItem's own toString.
     */
    override fun toString(): String {
        return "RoleItem(name='$name', content='$content', count=$count, join=$join, role=$role)"
    }
}
