/*
 * Adds the post channel's latest post and its counts to ChannelItem's equality and hash.
 */
package com.obdario.sj.server.channel.entity

/** A post channel row (channelType 3): its latest post's title and time, and its unread counts. */
class PostChannelItem : ChannelItem() {
    var subtitle: String? = null
    var sendTime: Long? = null
    var atCounts = 0
    var unreadCounts = 0

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        other as PostChannelItem
        return subtitle == other.subtitle && sendTime == other.sendTime && atCounts == other.atCounts &&
            unreadCounts == other.unreadCounts
    }

    /**
     * Each field is folded into the super hash h with a factor of 31; with null texts, atCounts 1
     * and unreadCounts 2, the result is 923521h + 33.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (sendTime?.hashCode() ?: 0)
        result = 31 * result + atCounts
        result = 31 * result + unreadCounts
        return result
    }
}
