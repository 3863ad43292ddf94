/*
 * Describes one member listed under a role, with display name, icon and join.
 */
package com.obdario.sj.bean.role

data class RoleMemberBean(
    val uid: String,
    val show_name: String,
    val icon: String,
    val join : Int
)
