package com.obdario.sj.server.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.obdario.sj.R
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.server.channel.adapter.ChannelListAdapter
import com.obdario.sj.server.channel.entity.ChannelItem
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.server.chat.adapter.PrivateChatAdapter
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.viewmodel.ServerChannelsViewModel
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.widget.BottomShareDialog
import com.obdario.sj.widget.QueryInputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref.ObjectRef
import unnamed.ChannelActionCallback
import unnamed.ChannelGroupNode
import unnamed.ChatUserMenuDialog
import unnamed.ConfirmDialog
import unnamed.ConversationHelper
import unnamed.EventBuilder
import unnamed.ItemClickListener
import unnamed.ItemLongClickListener
import unnamed.KeyboardUtils
import unnamed.ListUtils
import unnamed.NavigationEvents
import unnamed.ShareIntentHelper
import unnamed.UserManager2
import unnamed.VoiceWindowManager

class ServerChannelsFragment : BaseViewFragment() {
    private var edView: QueryInputView? = null

    private var currentUserId: String? = null
    private var inviteMemberBtn: View? = null

    private lateinit var serverChannelsViewModel: ServerChannelsViewModel
    private var channelIds: List<String>? = null
    private var pendingScroll: Boolean = false

    private var currentServerId: String? = null

    private var isServerEmptyMode = false
    private lateinit var conversationViewModel: ConversationViewModel

    private fun isServerEmptyMode(): Boolean = isServerEmptyMode

    private class ChannelLiveDataObserver(
        private val ref: ObjectRef<Observer<ChannelBean?>?>,
        private val data: LiveData<ChannelBean?>,
        private val fragment: ServerChannelsFragment
    ) : Observer<ChannelBean?> {
        override fun onChanged(channel: ChannelBean?) {
            // Null values and text channels are ignored, so the observer stays attached until a
            // voice channel arrives for this id.
            if (channel == null || channel.isTextChannel) return
            // Detach before opening the voice screen so later updates to the same LiveData never
            // start it a second time.
            ref.element?.let { data.removeObserver(it) }
            val voiceChannel = VoiceChannelItem().apply {
                    serverId = channel.server_id
                    groupId = channel.channel_group_id
                    title = channel.title
                    channelId = channel.channel_id
                    channelType = 2
                    originData = channel
                }
            fragment.context?.let { context ->
                Log.d(
                    fragment.TAG,
                    "checkOpenChannel: real jump voice"
                )
                VoiceManagerActivity.start(
                    context,
                    voiceChannel,
                    VoiceWindowManager.getRoomInfo()
                )
            }
        }
    }

    private class InviteClickListener(
        adapter: ChannelListAdapter?,
        private val fragment: ServerChannelsFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentId = fragment.currentServerId

            // Disabled to block repeated taps while the invite is fetched; it is re-enabled 300 ms
            // after the share dialog is shown.
            view.isEnabled = false
            if (currentId != null) {
                fragment.fetchInviteUrl(currentId, null)
                fragment.launchInviteTracking(fragment.currentServerId, "zmsj_main_list_invite")
            }
        }
    }

    private class ChannelListActionListener(
        adapter: ChannelListAdapter?,
        private val fragment: ServerChannelsFragment
    ) : ChannelActionCallback {
        override fun onGroupSort(group: ChannelGroupNode) {
            val vm = fragment.serverChannelsViewModel
            // Null ids are passed on as empty strings.
            vm.setChannelGroupFold(group.serverId ?: "", group.groupId ?: "", group.isExpanded)
            fragment.trackListClick(
                group.serverId,
                "zmsj_main_list_sort", group.title, group.groupId
            )
        }

        override fun onGroupRead(group: ChannelGroupNode) {
            val vm = fragment.serverChannelsViewModel
            vm.clearChannelGroupMessageCount(group.serverId ?: "", group.groupId ?: "")
            fragment.trackPopClick("sort", "read", group.title, group.groupId)
        }

        override fun onChannelRead(channel: ChannelItem) {
            val vm = fragment.serverChannelsViewModel
            vm.clearChannelMessageCount(channel.serverId ?: "", channel.channelId ?: "")
            fragment.trackPopClick("channel", "read", channel.title, channel.channelId)
        }

        override fun onServerInvite(serverId: String, type: String?) {
            // An empty server id yields no invite request.
            if (!TextUtils.isEmpty(serverId)) {
                fragment.fetchInviteUrl(serverId, type)
            }
        }

        override fun canManageChannels(): Boolean {
            val allowed = fragment.channelIds
            // Managing is allowed when either permission is present; with no permission list it is
            // denied.
            return allowed != null && ListUtils.containsAny(allowed, "manage_channel", "edit_channel")
        }

        override fun onChannelMove(serverId: String, channelId: String, newIndex: Int) {
            val vm = fragment.serverChannelsViewModel
            vm.serverViewModel.moveChannel(
                serverId,
                channelId,
                newIndex,
                fragment,
                { },
                { })
        }
    }

    private class PrivateChatItemClickListener(
        private val adapter: PrivateChatAdapter,
        private val fragment: ServerChannelsFragment
    ) : ItemClickListener {
        override fun onItemClick(bean: ConversationBean?, extra1: View, extra2: Int) {
            fragment.edView?.let { input ->
                val editText = input.editText
                // Hide the keyboard only when the search field has focus, before opening the chat.
                val focused = editText.isFocused

                if (focused) {
                    KeyboardUtils.hideSoftInput(editText, fragment.requireContext())
                }
            }

            bean?.let { item ->
                NavigationEvents.navigateToChat(ChatNavBean(item.targetId, item.title, true, true).apply { extraData = item })

                fragment.trackDirectMessage(
                    "click", "user",
                    if (TextUtils.isEmpty(adapter.keyword)) "normal" else "searched"
                )

                // These two targets get an extra forum tracking event on top of the normal click.
                if ("POST_COMMENT_USER" == item.targetId) {
                    fragment.trackDirectMessage(
                        "forum_show",
                        "forum_list_show",
                        null
                    )
                } else if ("POST_REACTION_USER" == item.targetId) {
                    fragment.trackDirectMessage(
                        "forum_show",
                        "like_list_show",
                        null
                    )
                }
            }
        }
    }

    private class ConversationLongPressListener(
        private val fragment: ServerChannelsFragment
    ) : ItemLongClickListener {
        override fun onItemLongClick(bean: ConversationBean?, view: View, position: Int): Boolean {
            bean?.let { item ->
                showChatMenu(item)
                fragment.trackDirectMessage("press", null)
            }
            // The long press is always consumed, even when no item is bound.
            return true
        }

        private fun showChatMenu(user: ConversationBean) {
            val dialog = ChatUserMenuDialog(fragment.requireContext())
            dialog.setIconUrl(user.icon)
            dialog.setUserName(user.title)
            dialog.setUserSeqCode(user.seq)
            dialog.setClickListener { menuItem: View ->
                when (menuItem.id) {
                    R.id.delete_chat_item -> fragment.conversationViewModel.deleteConversation(user) { deleted: Boolean ->
                        if (deleted) {
                            ConversationHelper.removeConversation(user.targetId)
                            // the open conversation was deleted, so nothing is selected any more
                            if (fragment.currentUserId == user.targetId) {
                                // Clearing the id lets the next full list load select the first
                                // conversation again.
                                fragment.currentUserId = null
                            }
                        }
                    }
                    // Marking read sets the unread count to 0.
                    R.id.mark_read_item -> fragment.conversationViewModel.updateUnreadCount(0, user.targetId)
                    R.id.report_user_btn -> ReportActivity.start(fragment.requireContext(), user.targetId)
                    R.id.user_info_item -> FriendInfoActivity.start(dialog.context, user.targetId)
                }
                // The menu closes after any click, including ids that match no action.
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private class LoadStateObserver(
        private val adapter: PrivateChatAdapter,
        private val fragment: ServerChannelsFragment
    ) : Function1<CombinedLoadStates, Unit> {
        override fun invoke(loadStates: CombinedLoadStates) {
            // In empty-server mode the cover and selection are left untouched.
            if (fragment.isServerEmptyMode()) return

            // While a search keyword is set, an empty result hides the cover instead of showing
            // it, and no conversation is auto-selected.
            if (!TextUtils.isEmpty(adapter.keyword)) {
                fragment.setCoverVisible(false)
                return
            }
            val refresh = loadStates.source.refresh
            // Act only once the source refresh has finished and appending reached the end, so the
            // item count covers the whole list.
            if (refresh is LoadState.NotLoading && loadStates.append.endOfPaginationReached) {
                val itemCount = adapter.itemCount
                val isEmpty = itemCount < 1
                fragment.setCoverVisible(isEmpty)

                // Auto-select the first conversation only when none is selected yet, so a user's
                // own choice is never replaced on reload.
                if (fragment.currentUserId == null && !isEmpty) {
                    val firstUser = adapter.getItemOrNull(0)
                    firstUser?.let { user ->
                        user.isCurrentConversation = true
                        fragment.currentUserId = user.targetId

                        NavigationEvents.navigateToChat(ChatNavBean(user.targetId, user.title, false, true).apply { extraData = user })
                    }
                }
                // One-shot flag: the list-shown event is tracked once per request, with the loaded
                // item count.
                if (fragment.pendingScroll) {
                    fragment.trackDirectMessage(
                        "show",
                        "direct_message_list",
                        itemCount.toString()
                    )
                    fragment.pendingScroll = false
                }
            }
        }
    }

    private class ConfirmDismissClickListener(
        private val dialog: ConfirmDialog,
        private val callback: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The callback runs before the dialog is dismissed.
            callback.invoke()
            dialog.dismiss()
        }
    }

    private class DismissClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private fun observeChannelForOpen(data: ChannelNavBean) {
        data.channelId?.let { targetId ->
                val liveData: LiveData<ChannelBean?> =
                    serverChannelsViewModel.getServerViewModel()
                        .getChannelLiveData(data.serverId, targetId)
                // the observer removes itself once the voice channel has been opened
                val ref = ObjectRef<Observer<ChannelBean?>?>()
                // The observer must hold a reference to itself to remove itself, so the shared ref
                // is filled in only after construction.
                ref.element = null
                val observer: Observer<ChannelBean?> =
                    ChannelLiveDataObserver(ref, liveData, this)

                ref.element = observer
                // The observer is bound to the hosting activity's lifecycle, not the fragment's
                // view, and the context must be a LifecycleOwner or this cast throws.
                liveData.observe(
                    context as LifecycleOwner,
                    observer
                )
            }
        }

    private suspend fun shareAsSharedDataSuspend(
        intro: String,
        channelName: String,
        extra: String,
        shareEvent: EventBuilder,
        shareEnabled: Int,
        url: String
    ) {
        // Both counts are read in the caller's coroutine context before switching to Main for the
        // dialog.
        val authCount = ZMServerDataBase.getInstance().getAuthDao().getAuthCount()
        val contactCount = ZMBasicDB.getInstance().friendDao().count()

        withContext(Dispatchers.Main) {
                // With no activity the fragment is detached, so no dialog is built.
                val activity = activity ?: return@withContext
                val items = ShareIntentHelper.getShareItems(authCount, contactCount, 1)
                val shareDialog = BottomShareDialog(
                    activity,
                    items,
                    "邀请好友加入：" + channelName,
                    shareEvent
                )

                val user = UserManager2.getUserInfo()
                // Without user info the invite carries an empty nickname.
                val nickname = user?.nickname ?: ""
                val inviteData = BottomShareDialog.InviteData(nickname, channelName, url, shareEnabled, extra)
                shareDialog.shareInviteData(inviteData)

                // The 300 ms delay keeps the invite button inactive while the share dialog opens.
                inviteMemberBtn?.postDelayed({
                        inviteMemberBtn?.isEnabled = true
                    }, 300)
            }
    }
}
