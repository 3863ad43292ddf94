/*
 * Bundles a newly created server with its invite and group.
 */
package com.obdario.sj.bean.server

import com.obdario.sj.bean.InviteBean

data class CreateServerBean(
        val server_id:String,//服务器id
        val invite:InviteBean,//服务器邀请链接
        val channel_group_id:String,//新建的分组id
        val server:ServerBean
) {
    /**
     * Not a constructor field, so copy and equals ignore it.
     */
    var defaultChannelId:String? = null	// 默认频道id
}
