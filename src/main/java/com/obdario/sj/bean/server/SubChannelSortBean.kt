/*
 * Data class wrapping a single non-null channel_id string, compared by value.
 */
package com.obdario.sj.bean.server

data class SubChannelSortBean(
    val channel_id: String
)
