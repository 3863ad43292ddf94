/*
 * Renders a voice-channel row in a node list: the title, plus a horizontal strip of member avatars
 * and an animation view fed by a per-channel LiveData in VoiceManagerViewModel. Binding tags the
 * row with its channel id, hides the member views, then creates or reuses one observer held by the
 * provider and subscribes it through observeChannel, using the row's Context as the
 * LifecycleOwner. The observer reaches the row only through a weak reference, and bindVoiceMember
 * drops updates whose channel id no longer matches the row's tag. The provider tracks a single
 * observer and row pair, and that observer is removed only when its own row detaches. A tap
 * anywhere on the row opens VoiceManagerActivity.
 */
package com.obdario.sj.server.channel.adapter.provider

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.voice.VoiceManagerViewModel
import com.obdario.sj.widget.SpaceItemDecoration
import com.obdario.sj.widget.VoiceAnimView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import java.lang.ref.WeakReference

class VoiceChannelItemProvider : BaseNodeProvider() {
    /**
     * The one observer shared by every row this provider binds; its channelId is also the key used
     * to find the LiveData to unsubscribe from.
     */
    var memberObserver: VoiceMemberObserver? = null
    /**
     * Held weakly so a discarded row view can still be collected; compared by identity both to
     * decide reuse and to decide removal on detach.
     */
    private var memberRow: WeakReference<View>? = null

    override val layoutId: Int
        get() = R.layout.item_channel_list_voice_channel

    override val itemViewType = 3

    /**
     * Runs once per holder, so the layout manager, adapter and spacing decoration are not added
     * again on rebind, which would stack the decorations.
     */
    override fun onViewHolderCreated(helper: BaseViewHolder, viewType: Int) {
        val listView = helper.getView<RecyclerView>(R.id.voice_member_list)
        listView.layoutManager =
            LinearLayoutManager(listView.context, RecyclerView.HORIZONTAL, false)
        listView.adapter = VoiceMemberAdapter()
        listView.addItemDecoration(SpaceItemDecoration(listView.context, 0, 8f))

        // The member list swallows touches and forwards a tap as a click on the whole item
        listView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Claiming every event keeps the avatar views from ever receiving touches; the whole
            // gesture is routed to onTouchEvent below.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Lifting the finger fires the row's own click listener, so provider onClick runs
                // just as it does for a direct tap on the row.
                if (e.action == MotionEvent.ACTION_UP) {
                    helper.itemView.performClick()
                }
            }
        })
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes of any other type leave the row showing whatever it was last bound with.
        val t = item as? VoiceChannelItem
        if (t != null) {
            helper.getView<TextView>(R.id.voice_channel_title).text = t.title
            bindChannelItem(helper, t)
        }
    }

    /**
     * With a null channelId nothing is done, so the tag, visibilities and member list keep their
     * values from the row's previous use.
     */
    private fun bindChannelItem(helper: BaseViewHolder, item: VoiceChannelItem) {
        val context = helper.itemView.context
        val channelId = item.channelId
        if (channelId != null) {
            // bindVoiceMember compares against this tag, so after the row is recycled, updates
            // addressed to its former channel are ignored.
            helper.itemView.setTag(R.id.voice_channel_id, channelId)
            // Both stay hidden until a non-empty member list arrives.
            helper.getView<View>(R.id.voice_member_container).visibility = View.GONE
            helper.getView<View>(R.id.voice_anim_view).visibility = View.GONE

            // A weak reference lets the LiveData keep the observer without keeping the row view
            // alive.
            val viewWeakReference = WeakReference(helper.itemView)
            // The observer is replaced when the channel or the row changes; binding the same
            // channel into the same row again reuses it.
            if (memberObserver?.channelId != channelId || memberRow?.get() !== helper.itemView) {
                memberRow = viewWeakReference
                // The new observer captures this channelId and this row, so it writes only into
                // that row and only while the row's tag still equals that id.
                memberObserver = object : VoiceMemberObserver(channelId) {
                    override fun onChanged(list: List<RoomInfoBean>?) {
                        // Null once the view has been collected; the update is then dropped.
                        val get = viewWeakReference.get()
                        Log.d(TAG, "onChanged: ${list?.size} $get")
                        get?.let {
                            bindVoiceMember(
                                channelId,
                                it,
                                list
                            )
                        }
                    }
                }
            }

            // Nothing is subscribed when serverId is null.
            observeChannel(
                context = context,
                serverId = item.serverId,
                channelId = channelId,
                observer = memberObserver
            )
        }
    }

    /**
     * Example: an observer made for "c1" delivers to a row now tagged "c2"; the ids differ and the
     * update is discarded.
     */
    private fun bindVoiceMember(key: String, itemView: View, list: List<RoomInfoBean>?) {
        val tagChannelId = itemView.getTag(R.id.voice_channel_id)
        Log.d(TAG, "bindVoiceMember: $tagChannelId $key")
        if (key != tagChannelId) {
            return
        }
        val voiceAnimView = itemView.findViewById<VoiceAnimView>(R.id.voice_anim_view)
        val containerView = itemView.findViewById<View>(R.id.voice_member_container)
        val voiceMemberList = itemView.findViewById<RecyclerView>(R.id.voice_member_list)
        // A null and an empty list are treated alike and hide both views.
        if (list == null || list.isEmpty()) {
            Log.d(TAG, "bindVoiceMember1: ")
            containerView.visibility = View.GONE
            voiceAnimView.visibility = View.GONE
        } else {
            Log.d(TAG, "bindVoiceMember2: ")
            containerView.visibility = View.VISIBLE
            voiceAnimView.visibility = View.VISIBLE
            // The count is the list size, so three members give setVoiceCount(3).
            voiceAnimView.setVoiceCount(list.size)
        }
        (voiceMemberList.adapter as VoiceMemberAdapter).setDiffNewData(list?.toMutableList())
    }

    /**
     * Only VoiceChannelItem nodes open the voice screen; others are ignored.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        (data as? VoiceChannelItem)?.let {
            VoiceManagerActivity.start(view.context, it)
        }
    }

    /**
     * Reports the long press as handled without doing anything else.
     */
    override fun onLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
        return true
    }

    /**
     * The stored observer is removed only when its own row detaches, so another row leaving the
     * screen does not stop the updates of the row bound most recently.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        if (memberRow?.get() === holder.itemView) {
            removeMemberObserver()
        }
    }

    /**
     * The field is left set, so binding the same channel into the same row again reuses this
     * observer and subscribes it anew.
     */
    private fun removeMemberObserver() {
        memberObserver?.let {
            getMemberLiveData(it.channelId)?.removeObserver(it)
        }
    }

    /**
     * Returns null when the id is null or roomsByChannel has no entry for it, and removal is then
     * skipped.
     */
    private fun getMemberLiveData(channelId: String?): MutableLiveData<List<RoomInfoBean>>? {
        channelId ?: return null
        return VoiceManagerViewModel.getInstance().roomsByChannel[channelId]
    }

    /**
     * The Context must be a LifecycleOwner or the cast throws ClassCastException; a null observer
     * or serverId makes this a no-op.
     */
    private fun observeChannel(
        context: Context,
        serverId: String?,
        channelId: String,
        observer: VoiceMemberObserver?
    ) {
        observer ?: return
        serverId ?: return
        VoiceManagerViewModel.getInstance()
            .observeChannel(context as LifecycleOwner, observer, serverId, channelId)
    }

    private val TAG = "VoiceChannelItemProvide"

}
