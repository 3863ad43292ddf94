/*
 * Holds a nullable ServerBean list plus non-null npt and version_code strings.
 */
package com.obdario.sj.bean.server

data class ServerListBean(
    val server: List<ServerBean>?,
    val npt: String,
    val version_code: String
)
