/*
 * Holds the server, group and channel IDs and channel type for a channel jump.
 */
package com.obdario.sj.deeplink

import com.obdario.sj.bean.JSONBean

data class JumpChannelParams(
    var serverId: String,
    var groupId: String,
    var channelId: String,
    var channelType: Int
) : JSONBean
