/*
 * Drives a chat message list: a RecyclerView adapter that maps each card class to its own row
 * binder and diff rules, and keeps the list-side state the chat screen needs around it. The
 * constructor's arguments go only to the binders that take them, so the view owners, click
 * listener and compact-media flag reach those rows and no others. Beside the rows, the adapter
 * holds a multi-select set capped at 100 and a member-info cache tied to one conversation id. It
 * also has lookups that find, replace or remove a message by its uid or id. Replacing the list
 * through setList drops any selection first, and changing the conversation id empties the cache.
 */
package com.obdario.sj.chat.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.UpFetchModule
import com.obdario.sj.chat.binder.SendRoleItemBinder
import com.obdario.sj.chat.binder.SysMsgItemBinder
import com.obdario.sj.im.entity.ChannelWelComeCard
import com.obdario.sj.im.entity.DefaultChannelWelComeCard
import com.obdario.sj.im.entity.GifCard
import com.obdario.sj.im.entity.ImageCard
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.entity.MessageWelComeCard
import com.obdario.sj.im.entity.MultimediaCard
import com.obdario.sj.im.entity.PinCard
import com.obdario.sj.im.entity.PostNtfCard
import com.obdario.sj.im.entity.RecallNtfCard
import com.obdario.sj.im.entity.SendRoleCard
import com.obdario.sj.im.entity.SightCard
import com.obdario.sj.im.entity.SysMsgCard
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.im.entity.UnknownCard
import com.obdario.sj.im.entity.ZMCombineMessageCard
import unnamed.ChannelWelComeItemBinder
import unnamed.ChatMessage
import unnamed.GifCardViewBinder
import unnamed.ImageCardViewBinder
import unnamed.LuckDrawEnrollItemBinder
import unnamed.LuckDrawResultItemBinder
import unnamed.Logger
import unnamed.MemberInfo
import unnamed.MessageWelComeItemBinder
import unnamed.MultimediaCardProvider
import unnamed.PinCardProvider
import unnamed.PostNtfItemProvider
import unnamed.RecallNtfItemBinder
import unnamed.SightCardViewBinder
import unnamed.TextItemBinder
import unnamed.ToastUtils
import unnamed.UnknownCardItemBinder
import unnamed.WelcomeCardChannelDelegate
import unnamed.ZMCombineItemBinder

class ChatMultiAdapter(
    private val clickListener: View.OnClickListener?,
    lifecycleOwner: LifecycleOwner,
    fragment: Fragment?,
    compactMedia: Boolean = false,
) : BaseBinderAdapter(), UpFetchModule, LoadMoreModule {

    /**
     * What the rows ask the chat screen. The screen implements the second group; the rows call the names of the
     * first and third, which lead to it (a failed message's resend, a reply, the selection count).
     */
    interface Listener {
        /**
         * The first group forwards to the second through default bodies: onItemSelected reaches
         * onMultiSelect, onItemAction reaches onEdit with the action as its text, onItemRecalled
         * reaches onResend, and onSelectionCountChanged reaches onSelectedCountChanged. A screen
         * that overrides one of these first-group names replaces that forwarding, so the matching
         * second-group method is no longer reached from there.
         */
        fun onItemSelected(message: ChatMessage<*>) = onMultiSelect(message)
        fun onItemAction(message: ChatMessage<*>, action: CharSequence) = onEdit(message, action)
        fun onItemRecalled(message: ChatMessage<*>) = onResend(message)
        /**
         * Unlike its neighbours, onItemDeleted forwards nowhere, so a deletion is ignored unless a
         * listener overrides this name itself.
         */
        fun onItemDeleted(message: ChatMessage<*>) = Unit
        fun onSelectionCountChanged(count: Int) = onSelectedCountChanged(count)

        fun onMultiSelect(card: ChatMessage<*>) = Unit
        fun onResend(card: ChatMessage<*>) = Unit
        fun onEdit(card: ChatMessage<*>, text: CharSequence?) = Unit
        fun onRefer(card: ChatMessage<*>) = Unit
        fun onSelectedCountChanged(count: Int) = Unit

        /**
         * Same forwarding pattern: a reply ends in onRefer, and "select more" ends in
         * onMultiSelect, the same handler that onItemSelected reaches.
         */
        fun onReply(card: ChatMessage<*>) = onRefer(card)
        fun onSelectMore(card: ChatMessage<*>) = onMultiSelect(card)

        /** A row's image or video was tapped: the media of the conversation, from index on, open in the preview. */
        fun onPreviewMedia(view: View, card: ChatMessage<*>, media: List<Any?>, index: Int) = Unit
    }

    /**
     * Each entry ties a card class to the binder that draws it and to a DiffUtil callback; the
     * adapter picks a row's binder by the item's class, so a card class that should appear in the
     * list needs an entry here. Most callbacks treat two cards as the same item when messageId
     * matches and as unchanged when messageUid matches, so a diff does not rebind a card whose uid
     * stays the same.
     */
    init {
        Logger(ChatMultiAdapter::class.java.simpleName)
        addItemBinder(
            TextCard::class.java, TextItemBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<TextCard>() {
                override fun areContentsTheSame(
                    oldItem: TextCard,
                    newItem: TextCard
                ): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: TextCard, newItem: TextCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            ImageCard::class.java, ImageCardViewBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<ImageCard>() {
                override fun areContentsTheSame(oldItem: ImageCard, newItem: ImageCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: ImageCard, newItem: ImageCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            GifCard::class.java, GifCardViewBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<GifCard>() {
                override fun areContentsTheSame(oldItem: GifCard, newItem: GifCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: GifCard, newItem: GifCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            SightCard::class.java, SightCardViewBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<SightCard>() {
                override fun areContentsTheSame(oldItem: SightCard, newItem: SightCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: SightCard, newItem: SightCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            RecallNtfCard::class.java, RecallNtfItemBinder(),
            object : DiffUtil.ItemCallback<RecallNtfCard>() {
                override fun areContentsTheSame(oldItem: RecallNtfCard, newItem: RecallNtfCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: RecallNtfCard, newItem: RecallNtfCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            MessageWelComeCard::class.java, MessageWelComeItemBinder(),
            object : DiffUtil.ItemCallback<MessageWelComeCard>() {
                override fun areContentsTheSame(oldItem: MessageWelComeCard, newItem: MessageWelComeCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: MessageWelComeCard, newItem: MessageWelComeCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        // Only the default channel welcome row receives the click listener passed to the
        // constructor; ChannelWelComeCard below has its own binder and diff entry.
        addItemBinder(
            DefaultChannelWelComeCard::class.java, WelcomeCardChannelDelegate(clickListener),
            object : DiffUtil.ItemCallback<DefaultChannelWelComeCard>() {
                override fun areContentsTheSame(oldItem: DefaultChannelWelComeCard, newItem: DefaultChannelWelComeCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: DefaultChannelWelComeCard, newItem: DefaultChannelWelComeCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )

        addItemBinder(
            ChannelWelComeCard::class.java, ChannelWelComeItemBinder(),
            object : DiffUtil.ItemCallback<ChannelWelComeCard>() {
                override fun areContentsTheSame(oldItem: ChannelWelComeCard, newItem: ChannelWelComeCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: ChannelWelComeCard, newItem: ChannelWelComeCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            SysMsgCard::class.java, SysMsgItemBinder(),
            object : DiffUtil.ItemCallback<SysMsgCard>() {
                override fun areContentsTheSame(oldItem: SysMsgCard, newItem: SysMsgCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: SysMsgCard, newItem: SysMsgCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            UnknownCard::class.java, UnknownCardItemBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<UnknownCard>() {
                override fun areContentsTheSame(oldItem: UnknownCard, newItem: UnknownCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: UnknownCard, newItem: UnknownCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            LuckDrawEnrollCard::class.java, LuckDrawEnrollItemBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<LuckDrawEnrollCard>() {
                override fun areContentsTheSame(oldItem: LuckDrawEnrollCard, newItem: LuckDrawEnrollCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: LuckDrawEnrollCard, newItem: LuckDrawEnrollCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            LuckDrawResultCard::class.java, LuckDrawResultItemBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<LuckDrawResultCard>() {
                override fun areContentsTheSame(oldItem: LuckDrawResultCard, newItem: LuckDrawResultCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: LuckDrawResultCard, newItem: LuckDrawResultCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        // Pin cards are keyed by the target id of their message, not by a message id: two pin
        // cards for the same target count as one unchanged item, and two whose message is null
        // also compare equal, because null == null.
        addItemBinder(
            PinCard::class.java, PinCardProvider(fragment),
            object : DiffUtil.ItemCallback<PinCard>() {
                override fun areContentsTheSame(oldItem: PinCard, newItem: PinCard): Boolean {
                    return oldItem.message?.getTargetId() == newItem.message?.getTargetId()
                }

                override fun areItemsTheSame(oldItem: PinCard, newItem: PinCard): Boolean {
                    return oldItem.message?.getTargetId() == newItem.message?.getTargetId()
                }
            }
        )
        // From here, send-role, multimedia and combined-message cards compare by
        // message?.getMessageId() in both checks, so identity and contents are the same test, and
        // cards with null messages on both sides match.
        addItemBinder(
            SendRoleCard::class.java, SendRoleItemBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<SendRoleCard>() {
                override fun areContentsTheSame(oldItem: SendRoleCard, newItem: SendRoleCard): Boolean {
                    return oldItem.message?.getMessageId() == newItem.message?.getMessageId()
                }

                override fun areItemsTheSame(oldItem: SendRoleCard, newItem: SendRoleCard): Boolean {
                    return oldItem.message?.getMessageId() == newItem.message?.getMessageId()
                }
            }
        )
        // The compactMedia flag from the constructor reaches only this binder.
        addItemBinder(
            MultimediaCard::class.java, MultimediaCardProvider(lifecycleOwner, compactMedia),
            object : DiffUtil.ItemCallback<MultimediaCard>() {
                override fun areContentsTheSame(oldItem: MultimediaCard, newItem: MultimediaCard): Boolean {
                    return oldItem.message?.getMessageId() == newItem.message?.getMessageId()
                }

                override fun areItemsTheSame(oldItem: MultimediaCard, newItem: MultimediaCard): Boolean {
                    return oldItem.message?.getMessageId() == newItem.message?.getMessageId()
                }
            }
        )
        // Post notices go back to the messageId/messageUid pair used by most entries.
        addItemBinder(
            PostNtfCard::class.java, PostNtfItemProvider(),
            object : DiffUtil.ItemCallback<PostNtfCard>() {
                override fun areContentsTheSame(oldItem: PostNtfCard, newItem: PostNtfCard): Boolean {
                    return oldItem.messageUid == newItem.messageUid
                }

                override fun areItemsTheSame(oldItem: PostNtfCard, newItem: PostNtfCard): Boolean {
                    return oldItem.messageId == newItem.messageId
                }
            }
        )
        addItemBinder(
            ZMCombineMessageCard::class.java,
            ZMCombineItemBinder(lifecycleOwner),
            object : DiffUtil.ItemCallback<ZMCombineMessageCard>() {
                override fun areContentsTheSame(
                    oldItem: ZMCombineMessageCard,
                    newItem: ZMCombineMessageCard
                ): Boolean {
                    return oldItem.message?.getMessageId() == newItem.message?.getMessageId()
                }

                override fun areItemsTheSame(
                    oldItem: ZMCombineMessageCard,
                    newItem: ZMCombineMessageCard
                ): Boolean {
                    return oldItem.message?.getMessageId() == newItem.message?.getMessageId()
                }
            }
        )
    }

    companion object

    /**
     * Member details keyed by the user's uid; entries are only stored and read while the caller's
     * target id equals currentTargetId, and setCurrentTargetId empties the map when that id
     * changes.
     */
    private val userInfoCache = hashMapOf<String, MemberInfo>()
    private var currentTargetId: String? = null
    /**
     * While this is false, both cache methods return at once: nothing is stored and reads give
     * null.
     */
    private var enabled = true

    var headerText: String = ""
    var footerText: String = ""
    var title: String = ""
    var listener: Listener? = null

    /**
     * True while the list is in multi-select mode; updateSelection sets it and clearSelection
     * resets it.
     */
    var selecting: Boolean = false
    /**
     * Messages the user has ticked, in the order they were added; updateSelection and
     * toggleSelection stop adding once it holds 100.
     */
    val selectedMessages = arrayListOf<ChatMessage<*>>()
    var selectMode: Boolean = false
    /**
     * Six minutes in milliseconds, 360,000, used as the bucket width in isTimeDividerNeeded.
     */
    private val timeWindowMillis: Int = 6 * 60 * 1000
    var itemClickListener: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null


    /**
     * Rebuilt from data on every read, in list order, holding only image, gif and multimedia
     * cards; sight cards are not included. Each read returns a fresh list, so changing it does not
     * change the adapter.
     */
    val mediaCards: ArrayList<ChatMessage<*>>
        get() = data?.mapNotNull { item ->
            when (item) {
                is ImageCard, is GifCard, is MultimediaCard -> item
                else -> null
            }
        } as ArrayList<ChatMessage<*>>

    /**
     * The index is into data, read through getItem, and the item there is cast to ChatMessage, so
     * a non-message item at that index throws ClassCastException.
     */
    fun getSentTimeAt(index: Int): Long =
        (getItem(index) as ChatMessage<*>).sentTime

    /**
     * Decides whether a time divider goes above the item at this data index. The sent times of
     * this item and the one before are cut into 360,000 ms buckets by integer division, and a
     * divider is needed when this item falls in a later bucket. Example: 359,000 ms is bucket 0
     * and 361,000 ms is bucket 1, so two seconds apart still gives true, while 0 and 359,000 give
     * false. Index 0 and any index past the data give false.
     */
    fun isTimeDividerNeeded(adapterPos: Int): Boolean {
        val prev = adapterPos - 1
        if (prev < 0 || adapterPos >= data.size) return false
        val w = timeWindowMillis.toLong()
        return getSentTimeAt(adapterPos) / w > getSentTimeAt(prev) / w
    }

    // The chat screen's names for the members above.
    var serverTitle: String = ""
    var iconUrl: String = ""
    val chatTitle: String get() = title
    val selectedCards: List<ChatMessage<*>> get() = selectedMessages

    fun updateTitle(title: String) { this.title = title }
    fun updateServerTitle(title: String) { serverTitle = title }
    fun updateIcon(icon: String) { iconUrl = icon }
    fun getGroupName() = chatTitle
    fun getChannelName() = serverTitle
    fun getGroupIcon() = iconUrl
    fun getMediaMessages(): ArrayList<ChatMessage<*>> = mediaCards
    /**
     * These go through setCurrentTargetId and cacheUserInfo, so an update for another conversation
     * is dropped the same way.
     */
    fun updateTargetId(targetId: String?) = setCurrentTargetId(targetId)
    fun updateMemberInfo(targetId: String, info: MemberInfo) = cacheUserInfo(targetId, info)
    fun findPositionByUid(messageUid: String?) = findPosition(messageUid)
    fun removeByUid(messageUid: String) = removeMessageByUid(messageUid)
    fun updateCard(card: ChatMessage<*>) = updateMessage(card)
    fun removeCard(card: ChatMessage<*>) = removeMessage(card)
    fun isMultiSelectMode() = selecting
    val allData: List<Any> get() = data
    /**
     * headerLayoutCount comes from the base adapter: the number of header views placed before the
     * data rows.
     */
    val headerSize: Int get() = headerLayoutCount
    /**
     * Same as updateSelection, including the 100-message cap and the full redraw.
     */
    fun setMultiSelectMode(enabled: Boolean, card: ChatMessage<*>?) = updateSelection(enabled, card)

    fun clearUserInfoCache() {
        userInfoCache.clear()
    }

    /**
     * Resets the mode and empties the set without telling the listener or redrawing rows; a caller
     * that needs the count or checkboxes refreshed must do that itself.
     */
    fun clearSelection() {
        selecting = false
        selectedMessages?.clear()
    }

    /**
     * Clears the cache only when the id really changes, so setting the same id keeps the entries;
     * moving from an id to null also clears it.
     */
    fun setCurrentTargetId(targetId: String?) {
        if (targetId != currentTargetId) {
            currentTargetId = targetId
            clearUserInfoCache()
        }
    }

    /**
     * Selection is cleared before the data is swapped, so no message from the old list stays
     * ticked against the new one.
     */
    override fun setList(data: Collection<Any>?) {
        clearSelection()
        super.setList(data)
    }

    /**
     * Sets the mode and empties the set when leaving it, then adds the item if one is given. When
     * 100 are already selected, it shows a toast with the limit and returns before adding, before
     * reporting the count and before any redraw. Otherwise the listener gets the new count, and
     * every row is rebound through notifyDataSetChanged so checkboxes match the set.
     */
    fun updateSelection(enabled: Boolean, item: ChatMessage<*>?) {
        this.selecting = enabled
        if (!enabled) {
            clearSelection()
        }
        if (selectedMessages.size >= 100) {
            ToastUtils.show(
                context,
                "最多可选择100条消息"
            )
            return
        }
        item?.let {
            selectedMessages?.add(it)
        }
        listener?.onSelectionCountChanged(selectedMessages.size)
        notifyDataSetChanged()
    }

    /**
     * The checked state comes from contains on the selected list, so it depends on ChatMessage
     * equality; a null box is skipped.
     */
    fun bindCheckBox(item: ChatMessage<*>, cbSelect: AppCompatCheckBox?) {
        // 绑定复选框状态
        cbSelect?.isChecked = selectedMessages.contains(item)
    }

    /**
     * Walks data from the end and replaces every matching message in place with setData, which
     * also refreshes that row. A stored item that has a uid matches on uid; one without a uid
     * falls back to messageId, so a stored card with no uid and id 42 is replaced by any incoming
     * card with id 42. Items that are not a ChatMessage are passed over.
     */
    fun updateMessage(message: ChatMessage<*>) {
        for (i in this@ChatMultiAdapter.data.size - 1 downTo 0) {
            val item = this@ChatMultiAdapter.data[i]
            if (item is ChatMessage<*>) {
                //如果有UID使用UID，如果没有回落使用ID
                if (item.messageUid != null) {
                    if (item.messageUid == message.messageUid)
                        this@ChatMultiAdapter.setData(i, message)
                } else
                    if (item.messageId == message.messageId)
                        this@ChatMultiAdapter.setData(i, message)
            }
        }
    }

    /**
     * Flips one message. A ticked message is removed and its box unchecked, even at the cap. An
     * unticked one is added unless 100 are already selected; in that case a toast shows and
     * nothing changes. Only this box is updated, not the whole list, and after either change the
     * listener hears the new count.
     */
    fun toggleSelection(item: ChatMessage<*>, cbSelect: AppCompatCheckBox?) {
        if (selectedMessages.contains(item)) {
            selectedMessages.remove(item)
            cbSelect?.isChecked = false
        } else {
            if (selectedMessages.size >= 100) {
                ToastUtils.show(
                    context,
                    "最多可选择100条消息"
                )
                return
            }
            selectedMessages.add(item)
            cbSelect?.isChecked = true
        }
        listener?.onSelectionCountChanged(selectedMessages.size)
    }

    /**
     * Removes every message with this uid; the loop runs from the end so that a removal only
     * shifts items already visited, and remove(item) also notifies the row removal.
     */
    fun removeMessageByUid(targetUid: String) {
        for (i in this@ChatMultiAdapter.data.size - 1 downTo 0) {
            val item = this@ChatMultiAdapter.data[i]
            if (item is ChatMessage<*>) {
                if (item.messageUid == targetUid) {
                    this@ChatMultiAdapter.remove(item)
                }
            }
        }
    }

    /**
     * Same uid-then-id matching as updateMessage, but matched items are removed instead of
     * replaced, with the same backward walk.
     */
    fun removeMessage(message: ChatMessage<*>) {
        for (i in this@ChatMultiAdapter.data.size - 1 downTo 0) {
            val item = this@ChatMultiAdapter.data[i]
            if (item is ChatMessage<*>) {
                //如果有UID使用UID，如果没有回落使用ID
                if (item.messageUid != null) {
                    if (item.messageUid == message.messageUid)
                        this@ChatMultiAdapter.remove(item)
                } else
                    if (item.messageId == message.messageId)
                        this@ChatMultiAdapter.remove(item)
            }
        }
    }

    /**
     * Gives the position of the newest message with this uid, searching from the end; a null,
     * empty or unmatched uid gives RecyclerView.NO_POSITION, which is -1.
     */
    fun findPosition(messageUid: String?): Int {
        if (messageUid.isNullOrEmpty()) return RecyclerView.NO_POSITION
        val data = this@ChatMultiAdapter.data
        for (i in data.size - 1 downTo 0) {
            val item = data[i]
            if (item is ChatMessage<*> && item.messageUid == messageUid) {
                return getItemPosition(item)
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Stores the info under user.uid only when targetId is the current conversation; with "A"
     * current, a call for "B" is dropped.
     */
    fun cacheUserInfo(targetId: String, user: MemberInfo) {
        if (!enabled) return
        if (targetId == currentTargetId) {
            userInfoCache?.put(user.uid, user)
        }
    }

    /**
     * Mirrors cacheUserInfo: returns null for any other conversation or for a uid never stored.
     */
    fun getCachedUserInfo(targetId: String, uid: String): MemberInfo? {
        if (!enabled) return null
        if (targetId == currentTargetId) return userInfoCache?.get(uid)
        return null
    }
}
