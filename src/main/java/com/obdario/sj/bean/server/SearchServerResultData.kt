/*
 * Pairs a nullable ServerBean list with an npt string that is both mutable and nullable.
 */
package com.obdario.sj.bean.server

data class SearchServerResultData(
    val list: List<ServerBean>?,
    var npt: String?,
)
