/*
 * Binds and handles input for the group-header rows of a node-based channel list. The full convert
 * sets the row's visibility, the add-channel or spacer toggle, the expand arrow and the title,
 * while the payload convert only rotates the arrow. A tap notifies the adapter's nodeListener and
 * toggles expansion with payload 110, which leads back to the payload convert so the arrow
 * animates without a full rebind. A long press builds a ChannelMenuDialog with mark-read, optional
 * edit and invite entries; each entry dismisses the dialog, and edit and invite also report an
 * analytics event. Listener calls and the menu only happen when the adapter is a
 * ChannelListAdapter.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.activity.ChannelGroupEditSettingsActivity
import com.obdario.sj.server.channel.adapter.ChannelListAdapter

class ChannelGroupProvider : BaseNodeProvider() {

    /**
     * Returned to the node adapter so that rows of type 1 are bound by this provider.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_channel_list_channel_group

    override fun onLongClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ): Boolean {

        // Only group nodes get a menu; for any other node the final return true still reports the
        // long press as consumed.
        if (data is ChannelGroupNode) {
            val channelDialog = ChannelMenuDialog(context)

            (getAdapter() as? ChannelListAdapter)?.let { channelListAdapter ->
                channelDialog.setTitle(data.title)
                val markReadTitle =
                    context.resources.getString(R.string.dialog_item_mark_read)
                // Mark read is added first and without conditions, so it always heads the menu;
                // its handler is the MarkReadListener class below.
                channelDialog.addItem(
                    ChannelMenuDialog.MenuItem(
                        markReadTitle,
                        MarkReadListener(
                            channelListAdapter,
                            data,
                            channelDialog
                        )
                    )
                )
                // Edit appears only when a nodeListener exists and grants group management, the
                // same check convert uses to show the add-channel view.
                channelListAdapter.nodeListener?.let {
                    if (it.canManageGroups()) {
                        val editTitle =
                            context.resources.getString(R.string.dialog_item_edit_group)
                        channelDialog.addItem(
                            ChannelMenuDialog.MenuItem(
                                editTitle,
                                object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Without originData the edit screen is not opened, but
                                        // the dialog is still dismissed and the event still
                                        // reported.
                                        data.originData?.let { originData ->
                                            ChannelGroupEditSettingsActivity.start(
                                                context,
                                                originData
                                            )
                                        }
                                        channelDialog.dismiss()
                                        reportEvent(
                                            "zmsj_main_pop_click",
                                            "edit",
                                            data.title,
                                            data.groupId,
                                            "sort"
                                        )
                                    }
                                }
                            )
                        )
                    }
                }

                val inviteFriends =
                    context.resources.getString(R.string.dialog_item_invite)
                channelDialog.addItem(
                    ChannelMenuDialog.MenuItem(
                        inviteFriends,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // orEmpty turns a missing serverId into an empty string, so the
                                // listener always receives a non-null id.
                                channelListAdapter.nodeListener?.onInviteClick(
                                    data.serverId.orEmpty(),
                                    null
                                )
                                channelDialog.dismiss()
                                reportEvent(
                                    "zmsj_main_pop_click",
                                    "invite",
                                    data.title,
                                    data.groupId,
                                    "sort"
                                )
                            }
                        }
                    )
                )
                // The show event uses "show" as the event name and the pop name as action, and it
                // sends no extra value, unlike the click events.
                channelDialog.show()
                reportEvent(
                    "show",
                    "zmsj_main_pop",
                    data.title,
                    data.groupId
                )
            } ?: return false
            // Reached only when the adapter is a ChannelListAdapter; otherwise the elvis branch
            // returns false, so the long press is not consumed.
            return true
        }
        return true
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is ChannelGroupNode) {
            // Hidden groups are shrunk to zero size as well as made GONE, so the RecyclerView
            // leaves no gap where they sit.
            if (item.isHidden) {
                setItemVisibility(helper.itemView, View.GONE)
            } else {
                val addChannelView = helper.getView<View>(R.id.channel_group_add_channel)
                val spaceView = helper.getView<View>(R.id.channel_group_space)

                setItemVisibility(helper.itemView, View.VISIBLE)

                val channelListAdapter = getAdapter() as? ChannelListAdapter
                // The == true comparison treats a failed adapter cast or a missing listener as no
                // permission, which shows the spacer instead of the add-channel view.
                if (channelListAdapter?.nodeListener?.canManageGroups() == true) {
                    addChannelView.visibility = View.VISIBLE
                    spaceView.visibility = View.GONE
                } else {
                    addChannelView.visibility = View.GONE
                    spaceView.visibility = View.VISIBLE
                }

                // Bound without animation, so a recycled or freshly bound row jumps straight to
                // the arrow angle that matches isExpanded.
                updateExpandArrow(helper, item, false)

                val titleTextView = helper.getView<TextView>(R.id.channel_group_title)
                titleTextView.text = item.title
            }
        }
    }

    private fun setItemVisibility(itemView: View, visibility: Int) {
        // Skipping when the visibility already matches avoids reassigning layoutParams, which
        // would request a new layout on every bind.
        if (itemView.visibility == visibility) {
            return
        }
        // The params are changed in place and assigned back at the end, so the new size takes
        // effect.
        val rParam = itemView.layoutParams as RecyclerView.LayoutParams
        if (visibility != View.VISIBLE) {
            rParam.height = 0
            rParam.width = 0
            itemView.visibility = View.GONE
        } else {
            rParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Visible rows get full width and a fixed height from DensityUtils.dpToPx for 36 dp,
            // which replaces whatever height the layout declares.
            rParam.height = DensityUtils.dpToPx(context, 36f)
            itemView.visibility = View.VISIBLE
        }
        itemView.layoutParams = rParam
    }

    /**
     * onGroupClick fires before the toggle, so the listener runs before expandOrCollapse is
     * called. The expand or collapse itself runs for any node type.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.apply {
            if (data is ChannelGroupNode) {
                (this as? ChannelListAdapter)?.nodeListener?.onGroupClick(data)
            }
            // 110 is the payload that makes convertPayloads rotate the expand arrow
            expandOrCollapse(position, true, true, 110)
        }
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            // Other payloads are ignored, so any other partial update leaves this row untouched.
            if (payload is Int && payload == 110) {
                updateExpandArrow(helper, item, true)
            }
        }
    }

    private fun updateExpandArrow(helper: BaseViewHolder, item: BaseNode, animate: Boolean) {
        val entity = item as ChannelGroupNode
        val expandArrow = helper.getView<ImageView>(R.id.channel_group_expand_arrow)
        // Expanded arrows sit at 0 degrees and collapsed ones at -90. The animated path takes 200
        // ms and decelerates from the arrow's current angle.
        if (entity.isExpanded) {
            if (animate) {
                ViewCompat.animate(expandArrow)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            } else {
                expandArrow.rotation = 0f
            }
        } else {
            if (animate) {
                ViewCompat.animate(expandArrow)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(-90f)
                    .start()
            } else {
                expandArrow.rotation = -90f
            }
        }
    }

    /**
     * Builds one event under EventKey.zmsj_main, fills each field in turn and sends it at once.
     * extra defaults to null, which lets the show event leave it out.
     */
    private fun reportEvent(
        event: String,
        action: String?,
        target: String?,
        targetId: String?,
        extra: String? = null
    ) {
        val parameter = Analytics.createEvent(EventKey.zmsj_main)
        parameter.setEvent(event)
        parameter.setAction(action)
        parameter.setTarget(target)
        parameter.setTargetId(targetId)
        parameter.setExtra(extra)
        parameter.send()
    }

    /**
     * A named listener that holds the adapter, node and dialog it needs; unlike the inline edit
     * and invite listeners, it reports no analytics event.
     */
    class MarkReadListener(
        val adapter: ChannelListAdapter,
        val node: ChannelGroupNode,
        val menu: ChannelMenuDialog
    ) : View.OnClickListener {
        /**
         * The dialog is dismissed even when no nodeListener is set, so the menu closes after every
         * tap.
         */
        override fun onClick(v: View?) {
            adapter.nodeListener?.onMarkRead(node)
            menu.dismiss()
        }
    }
}
