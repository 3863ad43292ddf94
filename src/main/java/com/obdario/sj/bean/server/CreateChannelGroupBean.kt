/*
 * Returns a newly created channel group together with its id.
 */
package com.obdario.sj.bean.server

data class CreateChannelGroupBean(
        val channel_group: ChannelGroupBean,//频道组	对象
        val channel_group_id:String//频道组id
) {
}
