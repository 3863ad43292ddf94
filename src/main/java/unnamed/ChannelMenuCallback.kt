package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.obdario.sj.server.channel.entity.ChannelItem

/**
 * What the channel list's rows ask of the channel panel: fold a group, mark a group or channel read, invite
 * people, set a post channel's notifications, and whether the user may manage channels. The panel implements
 * the first six; the rows call them by the names below them.
 */
interface ChannelMenuCallback {
    fun onGroupSort(group: ChannelGroupNode)
    fun onGroupRead(group: ChannelGroupNode)
    fun onChannelRead(channel: ChannelItem)
    /** [type] is the channel the invite leads to, or null for the server's default. */
    fun onServerInvite(serverId: String, type: String?)
    fun canManageChannels(): Boolean
    fun onChannelMove(serverId: String, channelId: String, newIndex: Int)
    fun onNotifyChanged(serverId: String, channelId: String, value: Int) {}

    fun onGroupClick(group: ChannelGroupNode) = onGroupSort(group)
    fun onMarkRead(node: BaseNode) {
        if (node is ChannelGroupNode) onGroupRead(node) else if (node is ChannelItem) onChannelRead(node)
    }
    fun canManageGroups() = canManageChannels()
    fun isEditable() = canManageChannels()
    fun onInviteClick(serverId: String, type: String?) = onServerInvite(serverId, type)
    fun onInvite(serverId: String, channelId: String?) = onServerInvite(serverId, channelId)
}
