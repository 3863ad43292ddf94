/*
 * Wraps a list of role members plus an npt string that may be null.
 */
package com.obdario.sj.bean.role

data class RoleMemberList(
    val user: List<RoleMemberBean>,
    val npt: String?
)
