/*
 * Holds one reply configuration: its id, more_role, reply content and a reassignable optional
 * RoleItem list.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean
import com.obdario.sj.bean.robot.bean.RoleItem

/**
 * @param content 回复话术
 * @param role 对应角色
 */
data class RoleConfig(
    val config_id: String, // 配置id
    val more_role: String,
    val content: String,
    var role: List<RoleItem>?
):JSONBean{
    override fun toString(): String {
        // Prints the whole role list.
        return "RoleConfig(config_id='$config_id', more_role='$more_role', content='$content', role=$role)"
    }
}
