/*
 * Pairs one server_id with a list of per-user role entries.
 */
package com.obdario.sj.bean.role

data class ModifyUserRoleBody(
    val server_id:String,
    val uid2role:List<ModifyUserRoleItem>
)
