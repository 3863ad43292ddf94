/*
 * Pairs a nullable list of IdsItem with a nullable npt string.
 */
package com.obdario.sj.bean.server

data class ServerIdWithChannelIds(
    val list: List<IdsItem>?,
    val npt: String?
)
