/*
 * Pairs a channel group id with its list of sub-channel sort entries.
 */
package com.obdario.sj.bean.server

data class ChannelSortBean(
        val channel_group_id:String,//频道组id
        val channel:List<SubChannelSortBean>//频道列表
) {
}
