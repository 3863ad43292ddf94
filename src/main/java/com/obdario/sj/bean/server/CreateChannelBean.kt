/*
 * Nullable channel-creation result; errorCode sits outside equals, hashCode and copy.
 */
package com.obdario.sj.bean.server

data class CreateChannelBean(
    val channel_id: String?, //频道id
    val channel: ChannelBean?,
    val server_id: String? //频道服务器
) {
    //错误码
    var errorCode: Int? = null
}
