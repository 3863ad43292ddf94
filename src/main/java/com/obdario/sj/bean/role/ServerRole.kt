/*
 * Wraps a server's roles as a single list of ServerRoleItem entries.
 */
package com.obdario.sj.bean.role

data class ServerRole(
    val list: List<ServerRoleItem>
)
