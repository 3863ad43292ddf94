/*
 * Base list node for a channel row: it carries the title, server, group and channel ids, the type
 * and the raw ChannelBean. It is always a leaf, and its equality and hash cover the five identity
 * fields but leave out originData, which appears only in toString.
 */
package com.obdario.sj.server.channel.entity

import com.obdario.sj.bean.JSONBean
import com.obdario.sj.bean.server.ChannelBean
import com.chad.library.adapter.base.entity.node.BaseNode

open class ChannelItem : BaseNode(), JSONBean {
    var title: String? = null
    var serverId: String? = null
    var groupId: String? = null
    var channelId: String? = null

    var channelType: Int? = null

    var originData: ChannelBean? = null

    /**
     * A null child list makes every channel a leaf node.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check keeps a ChannelItem from equalling a subclass instance with the
        // same fields, so equality stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as ChannelItem

        if (title != other.title) return false
        if (serverId != other.serverId) return false
        if (groupId != other.groupId) return false
        if (channelId != other.channelId) return false
        if (channelType != other.channelType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        // The Int type is added as is, with null counting as 0; an item with every field null
        // hashes to 0.
        result = 31 * result + (channelType ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChannelItem(title=$title, serverId=$serverId, groupId=$groupId, channelId=$channelId, channelType=$channelType, originData=$originData)"
    }


}
