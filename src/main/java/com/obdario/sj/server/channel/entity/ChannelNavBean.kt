package com.obdario.sj.server.channel.entity

import com.obdario.sj.bean.server.ChannelBean
import java.io.Serializable

/**
 * Open a channel of a server on the server tab. channelType: 1 text, 3 posts. msgUid: the message to show;
 * invalidateOnly: refresh the channel shown.
 */
data class ChannelNavBean @JvmOverloads constructor(
    val serverId: String,
    val groupId: String?,
    val channelId: String?,
    val openChannel: Boolean,
    val msgUid: String? = null,
    val fromMention: Boolean = false,
    val invalidateOnly: Boolean = false,
    val channelType: Int = 1
) : Serializable {
    var extraData: ChannelBean? = null

    fun isNavTextChannel() = channelType == 1

    fun isNavPostChannel() = channelType == 3
}
