package com.obdario.sj.server.invitation.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.server.channel.entity.ChannelItem
import unnamed.ChannelGroupItem
import unnamed.InviteServerGroupProvider
import unnamed.ServerGroupItem
import unnamed.ServerGroupProvider
import unnamed.ShareClickListener

/**
 * The servers a share can go into: server rows (their channel groups load on the first tap), group rows, and the
 * text channels under them; a tap on a channel hands it to [listener].
 */
class InviteServerAdapter(private val listener: ShareClickListener) : BaseNodeAdapter() {
    init {
        addNodeProvider(ServerGroupProvider { view, item -> listener.onWorldClick(view, item) })
        addNodeProvider(InviteServerGroupProvider())
        addNodeProvider(ChannelProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int) = when (data[position]) {
        is ServerGroupItem -> 0
        is ChannelGroupItem -> 1
        else -> 2
    }

    private inner class ChannelProvider : BaseNodeProvider() {
        override val itemViewType = 2
        override val layoutId = R.layout.item_invite_server_channel

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val channel = item as ChannelItem
            helper.setText(R.id.title, channel.title)
            helper.itemView.setOnClickListener { v -> channel.originData?.let { listener.onChannelClick(v, it) } }
        }
    }
}
