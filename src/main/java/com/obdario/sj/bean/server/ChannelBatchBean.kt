/*
 * Pairs a channel group id with an npt string.
 */
package com.obdario.sj.bean.server

data class ChannelBatchBean(val channel_group_id: String, val npt: String)
