/*
 * Pairs a server_id with a list of role strings, kept in list order.
 */
package com.obdario.sj.bean.role

data class RoleSortBean(
    val server_id: String,
    val role:List<String>
)
