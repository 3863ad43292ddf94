package com.obdario.sj.server.channel.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.obdario.sj.R
import com.obdario.sj.server.channel.adapter.provider.TextChannelItemProvider
import com.obdario.sj.server.channel.adapter.provider.VoiceChannelItemProvider
import com.obdario.sj.server.channel.entity.ChannelItem
import com.obdario.sj.server.channel.entity.PostChannelItem
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import unnamed.ChannelGroupNode
import unnamed.ChannelGroupProvider
import unnamed.ChannelMenuCallback
import unnamed.PostChannelProvider

/** The channel panel's list: channel groups (1) with their text (2), voice (3) and post (4) channels. */
class ChannelListAdapter : BaseNodeAdapter() {
    /** The panel, which the rows' menus and taps report to. */
    var nodeListener: ChannelMenuCallback? = null

    init {
        // With an item-child listener set (setNodeListener), the adapter binds its own child ids, not a provider's.
        addChildClickViewIds(R.id.channel_group_add_channel)
        addNodeProvider(ChannelGroupProvider())
        addNodeProvider(TextChannelItemProvider())
        addNodeProvider(VoiceChannelItemProvider())
        addNodeProvider(PostChannelProvider())
        // setDiffNewData, by which the panel hands over each new list, compares rows by group or channel id.
        setDiffCallback(object : DiffUtil.ItemCallback<BaseNode>() {
            override fun areItemsTheSame(oldItem: BaseNode, newItem: BaseNode) = when {
                oldItem is ChannelGroupNode && newItem is ChannelGroupNode -> oldItem.groupId == newItem.groupId
                oldItem is ChannelItem && newItem is ChannelItem -> oldItem.javaClass == newItem.javaClass && oldItem.channelId == newItem.channelId
                else -> false
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: BaseNode, newItem: BaseNode) = oldItem == newItem
        })
    }

    override fun getItemType(data: List<BaseNode>, position: Int) = when (data[position]) {
        is ChannelGroupNode -> 1
        is VoiceChannelItem -> 3
        is PostChannelItem -> 4
        else -> 2
    }

    fun setItemClickListener(listener: ChannelMenuCallback) {
        nodeListener = listener
    }

    /** Taps on a group's add-channel button. */
    fun setNodeListener(listener: OnItemChildClickListener) = setOnItemChildClickListener(listener)
}
