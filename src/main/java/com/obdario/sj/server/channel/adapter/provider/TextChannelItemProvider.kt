/*
 * Binds text channel nodes of a BaseNodeAdapter to rows and handles taps on them. convert fills
 * each row from a TextChannelItem and sets every view's visibility from the item's counts and
 * texts. onClick turns the item into a ChannelNavBean and posts it through NavigationEvents.
 * onLongClick builds a ChannelMenuDialog whose actions call the nodeListener of the owning
 * ChannelListAdapter. Nodes of any other type are ignored by all three methods.
 */
package com.obdario.sj.server.channel.adapter.provider

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.server.activity.ChannelEditSettingsActivity
import com.obdario.sj.server.channel.adapter.ChannelListAdapter
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.channel.entity.TextChannelItem
import unnamed.ChannelMenuDialog
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.DateUtils

/**
 * Text channel rows of the channel list: title, latest message and its time, unread count and @ mark. A tap opens
 * the channel; a long press offers mark read, edit (to managers) and invite.
 */
class TextChannelItemProvider : BaseNodeProvider() {
    /**
     * The node adapter hands rows whose item type is 2 to this provider.
     */
    override val itemViewType = 2
    override val layoutId = R.layout.item_channel_list_text_channel

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val channel = item as? TextChannelItem ?: return
        helper.setText(R.id.text_channel_title, channel.title)
        // Selection comes from ServerLocalCache.isChannelEqual for this row's server and channel,
        // so it is set again on every bind.
        helper.itemView.isSelected = ServerLocalCache.isChannelEqual(channel.serverId, channel.channelId)
        helper.setText(R.id.text_channel_sub_title, channel.subtitle)
        helper.setGone(R.id.text_channel_sub_title, channel.subtitle.isNullOrEmpty())
        val time = channel.sendTime
        helper.setGone(R.id.msg_send_time, time == null)
        if (time != null) helper.setText(R.id.msg_send_time, DateUtils.formatFriendlyTime(time, false))
        helper.getView<TextView>(R.id.msg_unread_count).apply {
            visibility = if (channel.unreadCounts > 0) View.VISIBLE else View.GONE
            // The badge is hidden at 0, shows the number from 1 to 99, and shows "99+" at 100 or
            // more; the text is set even while the badge is hidden.
            text = if (channel.unreadCounts > 99) "99+" else channel.unreadCounts.toString()
        }
        helper.setGone(R.id.msg_at_mark, channel.atCounts <= 0)
        helper.getView<View>(R.id.text_channel_pound).setBackgroundResource(R.drawable.channel_list_text_pound_bg)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val channel = data as? TextChannelItem ?: return
        val serverId = channel.serverId ?: return
        // The positional arguments are: openChannel true, no msgUid, fromMention false,
        // invalidateOnly true and channelType 1. originData is passed along as extraData.
        NavigationEvents.Companion.postChannel(
            ChannelNavBean(serverId, channel.groupId, channel.channelId, true, null, false, true, 1)
                .apply { extraData = channel.originData })
    }

    override fun onLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
        val channel = data as? TextChannelItem ?: return true
        // Without a ChannelListAdapter or its nodeListener, no menu opens and false leaves the
        // long press unconsumed. A non-text node, checked just above, returns true, so its press
        // is consumed with nothing shown.
        val listener = (getAdapter() as? ChannelListAdapter)?.nodeListener ?: return false
        val dialog = ChannelMenuDialog(context).setTitle(channel.title)
        dialog.addItem(ChannelMenuDialog.MenuItem(context.getString(R.string.dialog_item_mark_read)) {
            listener.onMarkRead(channel)
            dialog.dismiss()
        })
        if (listener.isEditable()) {
            dialog.addItem(ChannelMenuDialog.MenuItem(context.getString(R.string.dialog_item_edit_channel)) {
                // When originData is null, the edit action only closes the dialog.
                channel.originData?.let { ChannelEditSettingsActivity.start(context, it) }
                dialog.dismiss()
            })
        }
        dialog.addItem(ChannelMenuDialog.MenuItem(context.getString(R.string.dialog_item_invite)) {
            listener.onInvite(channel.serverId.orEmpty(), channel.channelId)
            dialog.dismiss()
        })
        dialog.show()
        return true
    }
}
