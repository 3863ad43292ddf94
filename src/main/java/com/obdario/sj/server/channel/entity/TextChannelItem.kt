/*
 * Text-channel node that adds row display state (subtitle, position, update flag, mention and
 * unread counters, default marker, send time) and extends the parent's equality and hash with all
 * of it, so a change to any of these makes two nodes unequal.
 */
package com.obdario.sj.server.channel.entity

class TextChannelItem : ChannelItem() {

    var index = -1
    var subtitle: String? = null
    var hasUpdate = false
    var atCounts = 0
    var unreadCounts = 0
    var isDefaultChannel = 0
    var sendTime: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The parent check covers the five base fields and the class match again.
        if (!super.equals(other)) return false

        other as TextChannelItem

        if (subtitle != other.subtitle) return false
        if (hasUpdate != other.hasUpdate) return false
        if (atCounts != other.atCounts) return false
        if (unreadCounts != other.unreadCounts) return false
        if (isDefaultChannel != other.isDefaultChannel) return false
        if (index != other.index) return false
        if (sendTime != other.sendTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Builds on the parent hash, so nodes that are equal here also have equal hashes.
        var result = super.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        // A Boolean hash separates true from false.
        result = 31 * result + hasUpdate.hashCode()
        result = 31 * result + atCounts
        result = 31 * result + unreadCounts
        result = 31 * result + isDefaultChannel
        result = 31 * result + index
        result = 31 * result + (sendTime?.hashCode() ?: 0)
        return result
    }

}
