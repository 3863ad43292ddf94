/*
 * Holds one push message's ids, title and conversation type; only the sender's uid and nickname
 * may be null.
 */
package com.obdario.sj.im.data

import com.obdario.sj.bean.JSONBean

data class PushDataBean(
        val server_id:String,  // 服务器消息ID
        val group_id:String,    //群id
        val channel_id:String,  // 频道id
        val sender_uid:String?,
        val sender_nickname:String?,
        val title:String,
        val conversation_type: Int
): JSONBean
