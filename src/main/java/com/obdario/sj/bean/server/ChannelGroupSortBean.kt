/*
 * Holds a single channel group id and nothing else.
 */
package com.obdario.sj.bean.server

data class ChannelGroupSortBean(val channel_group_id: String)
