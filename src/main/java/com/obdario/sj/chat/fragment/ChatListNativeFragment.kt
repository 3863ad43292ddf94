package com.obdario.sj.chat.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.listener.OnUpFetchListener
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.google.gson.FieldAttributes
import com.google.gson.ExclusionStrategy
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.obdario.sj.R
import com.obdario.sj.base.BackDisposeFragment
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.message.CombineResultBean
import com.obdario.sj.bean.message.StickyMessageItem
import com.obdario.sj.bean.robot.bean.RobotCmd
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.ChannelTypeAndUser
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.chat.adapter.ChatMultiAdapter
import com.obdario.sj.chat.binder.view.ChatLoadingView
import com.obdario.sj.chat.component.StickyPanelView
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.chat.utils.ChatListDecoration
import com.obdario.sj.im.data.PushDataBean
import com.obdario.sj.im.entity.ChannelWelComeCard
import com.obdario.sj.im.entity.DefaultChannelWelComeCard
import com.obdario.sj.im.entity.MediaFile
import com.obdario.sj.im.entity.MessageWelComeCard
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.im.entity.WelComeCard
import com.obdario.sj.im.messageType.BlockMessage
import com.obdario.sj.im.messageType.ZMChannelMember
import com.obdario.sj.im.messageType.ZMChannelMsg
import com.obdario.sj.im.messageType.ZMServCmp
import com.obdario.sj.im.messageType.ZMServMember
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.viewmodel.CommonViewModel
import com.obdario.sj.viewmodel.ConversationViewModel
import com.obdario.sj.viewmodel.InviteViewModel
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.viewmodel.ServerChannelsViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.ChatEmojiPanel
import com.obdario.sj.widget.ZmChatInputView
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.RecallNotificationMessage
import io.rong.message.TextMessage
import kotlinx.android.synthetic.main.fragment_chat_list_native.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ActionEntity
import unnamed.ActionMessageBus
import unnamed.Analytics
import unnamed.AppLifecycle
import unnamed.BackDispose
import unnamed.ChatLoadMoreView
import unnamed.ChatMessage
import unnamed.ChatMessageEvent
import unnamed.ChatObserveLiveHelper
import unnamed.CombineForwardHelper
import unnamed.ConfigRepository
import unnamed.DateUtils
import unnamed.DrawerController
import unnamed.DrawerHandler
import unnamed.EmojiEntity
import unnamed.ErrorMapper
import unnamed.EventBuilder
import unnamed.ExpansionEvent
import unnamed.ImApi
import unnamed.ImEventBus
import unnamed.ImageProgressCard
import unnamed.InviteShareHelper
import unnamed.MediaPickCallback
import unnamed.MediaPicker
import unnamed.MediaPreviewController
import unnamed.MediaFileExtras
import unnamed.CombineMessageUtils
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.activity.PreviewImageActivity
import unnamed.ChatMessageActionHandler
import unnamed.MemberInfo
import unnamed.MentionItem
import unnamed.MentionSpan
import unnamed.MentionSpanFactory
import unnamed.MessageConverter
import unnamed.MessageFormatter
import unnamed.PermissionText
import unnamed.RobotCmdRepository
import unnamed.ScrollHelper
import unnamed.ServerRepositoryManager
import unnamed.TipDialogBuilder
import unnamed.ToastUtils
import unnamed.TraceLog
import unnamed.UnreadManager
import unnamed.UserManager
import unnamed.ViewUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the adapter's load-more and up-fetch listeners to page newer and older history,
 * View.OnClickListener for the title buttons and the new-message badge, and
 * ChatMultiAdapter.Listener for row actions such as multi-select, resend, edit, refer and media
 * preview.
 */
class ChatListNativeFragment : BackDisposeFragment(), OnLoadMoreListener, OnUpFetchListener, View.OnClickListener,
    ChatMultiAdapter.Listener {

    /**
     * The view last tapped through the adapter's click listener. It is disabled on tap and
     * re-enabled only in requestInvite's error observer.
     */
    private var anchorView: View? = null

    /**
     * Everything here is shared by all instances and read by message rows through static calls, so
     * it reflects whichever conversation last received an auth list or a pinned-message refresh.
     */
    companion object {
        /**
         * Permission keys of the channel whose auth list was last observed. It stays null until
         * the first emission, and while it is null every permission check below returns false.
         */
        var authList: List<String>? = null

        /**
         * Each read returns StickyPanelView's own list rather than a snapshot, so clear and add
         * calls made through this property change what the panel holds.
         */
        val stickyMessages: MutableList<Message> get() = StickyPanelView.pinnedMessages

        /**
         * Matches by uId only, so a pinned entry that was deserialised from JSON counts as equal
         * to a live message with the same uId, although they are different objects.
         */
        fun isStickyMessage(message: Message): Boolean {
            return stickyMessages.firstOrNull {
                Log.d("ChatListNativeFragment", "isStickyMessage: item:" + it.uId + " current: " + message.uId)
                it.uId == message.uId
            } != null
        }

        /**
         * Removes at most the first entry with a matching uId and does nothing when no entry
         * matches; the log line prints null in that case.
         */
        fun removeStickyMessage(message: Message) {
            val found = stickyMessages.firstOrNull { it.uId == message.uId }
            Log.d("ChatListNativeFragment", "removeStickyMessage: " + found?.uId)
            if (found != null) {
                stickyMessages.remove(found)
            }
        }

        /**
         * The comparison with true turns a missing list into false. For example, authList = null
         * gives false, and authList = ["send_msg"] gives true.
         */
        fun sendMsgAllowed(): Boolean = authList?.contains("send_msg") == true

        fun atAllAllowed(): Boolean = authList?.contains("at_all") == true

        fun manageMsgAllowed(): Boolean = authList?.contains("manage_msg") == true

        // The names the message rows and dialogs use for the checks above.
        fun isPinnedMessage(message: Message) = isStickyMessage(message)

        /**
         * None of the next four has logic of its own: three forward to sendMsgAllowed and
         * hasManagePermission forwards to manageMsgAllowed.
         */
        fun useNewUI() = sendMsgAllowed()

        /**
         * JvmStatic exposes it as a static method, so Java callers can write
         * ChatListNativeFragment.isTextable() without going through Companion.
         */
        @JvmStatic
        fun isTextable() = sendMsgAllowed()

        /**
         * A getter-only property, so it is evaluated again on each read and follows authList as it
         * changes.
         */
        val isTextMessage get() = sendMsgAllowed()

        fun hasManagePermission() = manageMsgAllowed()

        /** A message may be recalled for a day after it was sent. */
        fun isRecallExpired(message: Message) = System.currentTimeMillis() - message.sentTime > 24 * 60 * 60 * 1000L
    }

    /**
     * Built lazily by createAdapter. Observers that fire before initViews reach the same instance
     * that initViews later attaches to rl_chat_list.
     */
    private val adapter by lazy { createAdapter() }

    /**
     * 3 selects channel behaviour and 1 selects one-to-one behaviour; switchConversation sets it.
     * The default of 3 applies until the first conversation is chosen.
     */
    private var chatType = 3
    /**
     * Together with channelId, it identifies the conversation on screen. In a channel it holds the
     * server id and in a one-to-one chat the other user's id, with channelId left empty.
     */
    private var targetId: String = ""
    private var channelId: String = ""
    /**
     * Read by addWelcomeCard to choose between the server welcome card and the plain channel card.
     */
    private var isDefaultChannel = false
    /**
     * Sender info attached to outgoing messages and to the push data. It is rebuilt from the
     * member record in channels and from the signed-in account in one-to-one chats.
     */
    private var currentUser: UserInfo? = null

    /**
     * The current user's roles on the server shown, passed along when sending. They are set only
     * when the observed list belongs to targetId, and emptied for one-to-one chats.
     */
    private var roles: List<ServerRoleItem>? = null

    /**
     * The LiveData handles are kept so that each observer can be detached from its old source
     * before a new conversation attaches another.
     */
    private var userLiveData: LiveData<UserBean>? = null

    private var roleLiveData: LiveData<List<ServerRoleItem>>? = null

    private var authLiveData: LiveData<List<String>>? = null

    /**
     * Built on first access, which happens in initViews when the list is bound.
     * createPanelSwitchHelper also adds a scroll listener to rl_chat_list, so the list view must
     * exist by then.
     */
    private val panelSwitchHelper by lazy { createPanelSwitchHelper() }

    private val serverViewModel by lazy { ViewModelProvider(this).get(ServerViewModel::class.java) }
    private val messageViewModel: MessageViewModel by viewModels()

    private var groupId: String = ""
    private var serverName: String = ""
    private var title: String = ""

    private var channelUser: ChannelTypeAndUser? = null

    private var serverId: String? = null
    private var navTitle: String = ""
    private var chatIcon: String = ""
    private var userId: String = ""

    private val conversationViewModel by lazy { ViewModelProvider(this).get(ConversationViewModel::class.java) }
    /**
     * attach runs only once, when the view model is first fetched, and links it to serverViewModel
     * and this fragment.
     */
    private val serverChannelsViewModel by lazy {
        ViewModelProvider(this).get(ServerChannelsViewModel::class.java).also { vm ->
            vm.attach(serverViewModel, this)
        }
    }

    /**
     * Keeps the two link-preview observers from being registered a second time if observeEvents
     * runs again.
     */
    private var cmpObserversRegistered = false

    /**
     * Gap in pixels between the bottom of the last laid-out row and the list's inner bottom edge.
     * It is measured on every scroll and read by the content scroll measurer.
     */
    private var bottomInset: Int = 0

    /**
     * Counts the messages that arrived while the list was not following the bottom; tv_count shows
     * it. The JVM setter is renamed because the private setNewMessageCount(Int) function would
     * otherwise clash with it.
     */
    @set:JvmName("updateNewMessageCount")
    var newMessageCount = 0

    /**
     * sentTime of the newest row seen fully on screen. Scrolling a newer row fully into view
     * lowers the badge by one.
     */
    var lastMessageTime = 0L

    /**
     * True while the pin-created and pin-removed observers are registered; clearObservers resets
     * it.
     */
    private var observersRegistered = false

    /**
     * Timestamp returned with the latest history page and used as the start point for fetching
     * older pages. A value of 0 means no history has loaded yet for this conversation, which lets
     * a reconnect trigger the first load.
     */
    private var historyAnchorTime = 0L

    /**
     * Number of messages inserted since the last reset task ran. The sixth one inside a window
     * stops auto-scrolling, and later ones are counted on the badge instead.
     */
    var suspendedCount = 0

    /**
     * True while the badge holds a positive count. While it is true, insertMessage counts new rows
     * instead of scrolling to them.
     */
    private var suspended = false

    var suspendTask: TimerTask? = null

    /**
     * One Timer thread serves all reset tasks. It is cancelled in onDestroy, after which schedule
     * throws, and insertMessage swallows that with runCatching.
     */
    private val timer = Timer()

    /**
     * Reacts to the signed-in user's member record: it rebuilds currentUser and pushes the new
     * name and icon into the adapter, under targetId in channels and under userId in one-to-one
     * chats.
     */
    private val userObserver = Observer<UserBean> { bean ->
        if (bean != null) {
            logger.log("userInfo", bean.show_name)
            currentUser = MessageConverter.userInfoFromMember(bean)
            if (chatType == 3) {
                adapter.updateMemberInfo(targetId, MemberInfo(bean.uid, bean.nickname, bean.show_name, bean.icon))
            } else {
                adapter.updateMemberInfo(userId, MemberInfo(bean.uid, bean.nickname, bean.show_name, bean.icon))
            }
            // Redraw the rows around the visible range so the new member info shows up
            val recycler = rl_chat_list
            // Redraws only while the list is idle, so a running scroll or fling is not disturbed;
            // rows outside the redrawn window pick up the new info when they are next bound.
            if (recycler != null && recycler.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val lm = recycler.layoutManager as? LinearLayoutManager
                if (lm != null) {
                    // The visible range is padded by 3 rows on each side and clamped. For example,
                    // visible rows 10..15 with 14 items give from 7 and to 13, so 7 rows change.
                    // An empty adapter makes to -1, and the check below then skips the redraw.
                    val from = maxOf(0, lm.findFirstVisibleItemPosition() - 3)
                    val to = minOf(adapter.data.size - 1, lm.findLastVisibleItemPosition() + 3)
                    if (from >= 0 && to >= 0 && to >= from) {
                        adapter.notifyItemRangeChanged(from, to - from + 1)
                    }
                }
            }
        }
    }

    /**
     * Takes a list only in channels, and only when its first role's server_id equals targetId, so
     * an emission for a server left earlier is ignored. A null or empty list leaves roles
     * unchanged.
     */
    private val roleObserver = Observer<List<ServerRoleItem>> { list ->
        if (chatType == 3) {
            val sid = list?.firstOrNull()?.server_id
            if (sid == targetId) {
                roles = list
            }
        }
    }

    /**
     * Stores the list in the shared companion field and toggles the input area to match. hideInput
     * still keeps the input visible in one-to-one chats.
     */
    private val authObserver = Observer<List<String>> { list ->
        authList = list
        Log.d("ChatListNativeFragment", "authList: $list")
        if (sendMsgAllowed()) {
            showInput()
        } else {
            hideInput()
        }
    }

    /**
     * For a pin in the channel on screen, it re-enables the sticky panel for that channel, reloads
     * the pinned list and adds the pin notice as a row; the row follows the same scroll-or-count
     * rule as any received message.
     */
    private val pinCreatedObserver = Observer<ZMChannelMsg> { message ->
        if (isCurrentTarget(message.server_id, message.channel_id)) {
            Log.d("ChatListNativeFragment", "PinCreated: $message")
            StickyPanelView.setStickyShown(message.channel_id, true)
            refreshStickyPanel()
            insertMessage(MessageConverter.cardFromChannelMsg(message), true)
        }
    }

    /**
     * Only reloads the pinned list; removing the notice row or pinned entries is left to
     * refreshStickyPanel's reload.
     */
    private val pinRemovedObserver = Observer<ZMChannelMsg> { message ->
        if (isCurrentTarget(message.server_id, message.channel_id)) {
            Log.d("ChatListNativeFragment", "PinRemoved: ")
            refreshStickyPanel()
        }
    }

    /**
     * Keyed by server_id, whereas userObserver keys by targetId; in a channel both hold the same
     * id. The member named by target_id gets its new name and icon.
     */
    private val memberObserver = Observer<ZMServMember> { message ->
        if (message.server_id == serverId) {
            adapter.updateMemberInfo(
                message.server_id,
                MemberInfo(message.target_id, message.data.nickname, message.data.show_name, message.data.icon)
            )
        }
    }

    /**
     * A result under request code 999 that carries messageUid scrolls the list to that message,
     * provided it is loaded. A uid missing from the adapter gives -1, and nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.log(data)
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            val uid = data.getStringExtra("messageUid")
            if (uid != null) {
                val position = adapter.findPositionByUid(uid)
                logger.log(position)
                if (position != -1) {
                    ScrollHelper.scrollTo(rl_chat_list, position)
                }
            }
        }
    }

    /**
     * Each button also logs an analytics click, whose extra records whether the user may send
     * messages in this conversation.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_left -> DrawerController.getInstance().openLeftDrawer()
            R.id.fl_right -> {
                DrawerController.getInstance().openRightDrawer()
                val event = Analytics.newEvent("zmsj_main")
                event.action("zmsj_main_word_click")
                event.label("member_btn")
                event.extra(if (!sendMsgAllowed()) "untextable" else "textable")
                event.send()
            }

            R.id.fl_right_2 -> {
                // Opens the pinned-message screen for the current channelId; the sticky panel's
                // own click goes to the same screen through openTopNotice.
                MessageStickyActivity.start(this, channelId)
                val event = Analytics.newEvent("zmsj_main")
                event.action("zmsj_main_word_click")
                event.label("top")
                event.extra(if (!sendMsgAllowed()) "untextable" else "textable")
                event.send()
            }

            R.id.tv_count -> {
                logger.log("tv_count scrool to end ")
                // scrollToEnd(false) always jumps to the bottom and zeroes the badge, because only
                // checkNewMessage = true can lead to counting instead.
                scrollToEnd(false)
                logger.log("suspendMessage", "\u70b9\u51fb\u60ac\u6d6e\u5230\u5e95\u90e8", "set threshold = 0")
                val event = Analytics.newEvent("zmsj_main")
                event.action("zmsj_main_word_click")
                event.label("goto_newend")
                event.extra(if (!sendMsgAllowed()) "untextable" else "textable")
                event.send()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_list_native, container, false)
    }

    /**
     * Cancels any pending reset task. The role and auth observers are bound to
     * AppLifecycle.owner() rather than to this fragment, so they are removed here by hand.
     */
    override fun onDestroy() {
        timer.cancel()
        roleLiveData?.removeObserver(roleObserver)
        removeAuthObserver()
        super.onDestroy()
    }

    /**
     * Fetches up to 20 messages newer than the newest loaded one and appends them. An empty
     * adapter makes no request.
     */
    override fun onLoadMore() {
        if (adapter.data.size == 0) return
        // h + 1 leaves out the message at h itself; for example, h = 1000 asks from 1001. When no
        // row qualifies, h is 0 and is passed unchanged.
        val h = getLatestSentTime(false)
        TraceLog.log(
            "onLoadMore()",
            "\u5f00\u59cb\u8bf7\u6c42,\u65f6\u95f4\u6233\u4e3a = ",
            DateUtils.formatWithMillis(if (h > 0L) h + 1L else h)
        )
        ImApi.getHistoryMessages(chatType, targetId, channelId, if (h > 0L) h + 1L else h, 20, 1) { list, _, _, success ->
            lifecycleScope.launch(Dispatchers.Main) {
                logger.log("onLoadMore", list)
                TraceLog.log("onLoadMore()", "\u8fd4\u56de\u6570\u636e = ", list?.size, list)
                // isCurrentConversation drops a page that belongs to a conversation the user has
                // since left. An empty or null list counts as current.
                if (success && isCurrentConversation(list)) {
                    if (list != null) {
                        // Rows already present are filtered out, and the rest are sorted oldest
                        // first, so addData keeps chronological order at the end of the list.
                        val filteredList = list.filter { !adapter.data.contains(it) }
                            .sortedWith(compareBy<ChatMessage<*>> { it.sentTime })
                        TraceLog.log("onLoadMore()", "\u8fc7\u6ee4\u540e = ", filteredList.size, filteredList)
                        adapter.addData(filteredList)
                        // A full page of 20 means more may follow. A shorter page ends loading, so
                        // the footer stops asking.
                        if (list.size >= 20) {
                            adapter.loadMoreModule.loadMoreComplete()
                        } else {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                    } else {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                } else if (!success) {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
        }
    }

    /**
     * initViews must run before setupViews, so that the list, adapter and panel helper exist
     * before the navigation arguments open a conversation and load history into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps on a member, a picture or a video in the rows open their screens through this handler.
        MediaPreviewController.getInstance().setHandler(ChatMessageActionHandler(requireContext(), activity))
        initViews()
        setupViews()
        observeEvents()
    }

    /**
     * Registers at most once until clearObservers resets the flag. Both observers are tied to this
     * fragment's lifecycle.
     */
    private fun registerPinObservers() {
        if (!observersRegistered) {
            observersRegistered = true
            ActionMessageBus.INSTANCE.observePinCreated(this, pinCreatedObserver)
            ActionMessageBus.INSTANCE.observePinRemoved(this, pinRemovedObserver)
        }
    }

    /**
     * A channel argument takes priority over a chat argument. A channel argument that is not a
     * text channel opens nothing, even when a chat argument is also present.
     */
    private fun setupViews() {
        val nav = arguments?.getSerializable("args_chat") as ChatNavBean?
        val navArg = arguments?.getSerializable("args_channel") as ChannelNavBean?
        when {
            navArg != null -> {
                if (navArg.isNavTextChannel()) {
                    applyChannelNav(navArg)
                }
            }
            nav != null -> applyChatNav(nav)
        }
    }

    private fun observeEvents() {
        ChatObserveLiveHelper.observePageState(this, Observer<Int> { state ->
            if (state == null || state != 2) {
                // Any page state other than 2 closes the panel and keyboard. State 2 refreshes the
                // current channel, but only when both a serverId and a channelId are set.
                panelSwitchHelper.hidePanelAndKeyboard()
            } else if (!serverId.isNullOrEmpty() && channelId.isNotEmpty()) {
                serverChannelsViewModel.refreshChannel(serverId ?: "", channelId)
            }
        })
        // Drawer openings requested by the title buttons go through this handler, which is created
        // with the current context and activity.
        DrawerController.getInstance().setDrawerHandler(DrawerHandler(requireContext(), activity))
        ChatObserveLiveHelper.observeChannel(this, Observer<ChannelNavBean> { bean -> applyChannelNav(bean) })
        ChatObserveLiveHelper.observeChat(this, Observer<ChatNavBean> { bean ->
            logger.log("ChatObserveLiveHelper", "chat")
            applyChatNav(bean)
        })
        // Unlike the connection observer, these are registered without passing this fragment as an
        // owner. Each handler filters by targetId and channelId itself.
        ImEventBus.observeReceived(Observer<ChatMessageEvent> { event -> onReceiveMessage(event) })
        ImEventBus.observeDeleted(Observer<ChatMessageEvent> { event ->
            if (event != null && event.targetId == targetId && event.channelId == channelId) {
                // A recall replaces the row with its recall card instead of removing it. Any other
                // deletion removes the row by uid, and a message without a uid is skipped.
                if (event.message.content is RecallNotificationMessage) {
                    updateMessage(MessageConverter.cardFromMessage(event.message))
                } else {
                    event.message.uId?.let { adapter.removeByUid(it) }
                }
                // The unread state is refreshed after any deletion or change in the conversation
                // on screen.
                UnreadManager.refresh(targetId)
            }
        })
        ImEventBus.observeExpansion(Observer<ExpansionEvent> { event ->
            if (event != null && event.message?.targetId == targetId && event.message?.channelId == channelId) {
                // Only an edited text or a rejection changes what the card shows
                val changed = event.expansion?.let { map ->
                    map.containsKey("new_version_content") || map.keys.any { it.startsWith("reject_") }
                }
                // A null expansion map gives a null result, which counts as unchanged.
                if (changed == true) {
                    updateMessage(MessageConverter.cardFromMessage(event.message))
                }
                UnreadManager.refresh(targetId)
            }
        })
        ImEventBus.observeConnection(this, Observer<RongIMClient.ConnectionStatusListener.ConnectionStatus> { status ->
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED && historyAnchorTime == 0L) {
                firstGetHistoryMessage(targetId, channelId)
            }
        })
        ImEventBus.observeSent(Observer<ChatMessage<*>> { card ->
            exitMultiSelect()
            // Multi-select is left on every send, even one addressed to another conversation. Only
            // a card for the current conversation is inserted.
            if (card != null && card.targetId == targetId && card.channelId == channelId) {
                insertMessage(card, true)
            }
        })
        if (!cmpObserversRegistered) {
            cmpObserversRegistered = true
            // Both link-preview events carry the message uid in data.msg_id, and
            // refreshLinkPreview redraws that row if it is loaded.
            ActionMessageBus.INSTANCE.observeUrlParserOuterLink(this, Observer<ZMServCmp> { cmp ->
                refreshLinkPreview(cmp.server_id, cmp.channel_id, cmp.target_id, cmp.data.msg_id)
            })
            ActionMessageBus.INSTANCE.observeChannelUrlParserOuterLink(this, Observer<ZMChannelMember> { member ->
                refreshLinkPreview(member.server_id, member.channel_id, member.target_id, member.data.msg_id)
            })
        }
    }

    /**
     * Writes the count and, while it is positive, latches suspended and resets suspendedCount. It
     * then formats the badge, showing 99+ above 99: for example, 150 shows 99+ and 7 shows 7.
     */
    private fun setNewMessageCount(count: Int) {
        newMessageCount = count
        logger.log(count)
        if (newMessageCount > 0) {
            suspended = true
            suspendedCount = 0
            logger.log("suspendMessage", "setNewMessageCount", "set threshold = 0", count, suspended)
        }
        tv_count?.let { tv ->
            tv.text = if (count > 99) {
                String.format(getString(R.string.new_message_count), "99+")
            } else {
                String.format(getString(R.string.new_message_count), count.toString())
            }
            var visibility = View.VISIBLE
            // A count of 0 or less clears suspended and hides the badge. The show event is logged
            // only on the change from hidden to visible.
            if (count <= 0) {
                suspended = false
                visibility = View.GONE
            } else if (tv.visibility == View.GONE) {
                val event = Analytics.newEvent("zmsj_main")
                event.action("zmsj_main_word_show")
                event.label("goto_newend")
                event.extra(if (sendMsgAllowed()) "textable" else "untextable")
                event.send()
            }
            tv.visibility = visibility
        }
    }

    /**
     * Row clicks close the panel and keyboard. Clicks on views inside rows go to clickListener,
     * which handles only the invite button.
     */
    private fun createAdapter(): ChatMultiAdapter {
        val clickListener = View.OnClickListener { view ->
            anchorView = view
            anchorView?.isEnabled = false
            // Views tagged InviteFriends request an invite for the current server. The tapped view
            // stays disabled until requestInvite's error observer enables it again.
            if (view.tag == "InviteFriends") {
                serverId?.let { requestInvite(it) }
            }
        }
        val chatAdapter = ChatMultiAdapter(clickListener, this, this)
        chatAdapter.setOnItemClickListener { _, _, _ ->
            panelSwitchHelper.hidePanelAndKeyboard()
        }
        return chatAdapter
    }

    private fun createPanelSwitchHelper(): PanelSwitchHelper {
        rl_chat_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    val childCount = recyclerView.childCount
                    if (childCount > 0) {
                        val lastChildView = recyclerView.getChildAt(childCount - 1)
                        val bottom = lastChildView.bottom
                        rl_chat_list?.let {
                            // For example, a list height of 1000 with bottom padding 20 and a last
                            // child bottom at 900 gives a bottomInset of 80. A negative value
                            // means the last row reaches below the padding.
                            bottomInset = (it.height - it.paddingBottom) - bottom
                        }
                    }
                }
            }
        })
        val builder = PanelSwitchHelper.Builder(this)
        builder.addEditTextFocusChangeListener(object : OnEditFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                Log.d("ChatListNativeFragment", "\u8f93\u5165\u6846\u662f\u5426\u83b7\u5f97\u7126\u70b9 : $hasFocus")
                // Gaining focus in the input scrolls to the last item, so the newest rows stay
                // visible above the keyboard.
                if (hasFocus) {
                    scrollToBottom()
                }
            }
        })
        builder.addContentScrollMeasurer(object : ContentScrollMeasurer {
            // When the content ends above the bottom, the content moves up by less. For example, a
            // default of 600 with an inset of 80 gives 520. Otherwise the default is used plus one
            // pixel.
            override fun getScrollDistance(defaultDistance: Int): Int =
                if (bottomInset > 0) defaultDistance - bottomInset else defaultDistance + 1

            override fun getScrollViewId(): Int = R.id.rl_chat_list
        })
        builder.addPanelChangeListener(object : OnPanelChangeListener {
            override fun onNone() {
                Log.d("ChatListNativeFragment", "\u9690\u85cf\u6240\u6709\u9762\u677f")
                zm_chat_input?.hideSendButton()
            }

            override fun onKeyboard() {
                Log.d("ChatListNativeFragment", "\u5524\u8d77\u7cfb\u7edf\u8f93\u5165\u6cd5")
                zm_chat_input?.hideSendButton()
            }

            override fun onPanel(panel: IPanelView?) {
                Log.d("ChatListNativeFragment", "\u5524\u8d77\u9762\u677f : " + panel?.getBindingTriggerViewId())
                // Only the emoji panel shows the send button, and it reloads its emojis each time
                // it opens; any other panel hides the button.
                if (panel is PanelView) {
                    if (panel.id != R.id.panel_emoji_action) {
                        zm_chat_input?.hideSendButton()
                    } else {
                        zm_chat_input?.showSendButton()
                        panel.findViewById<ChatEmojiPanel>(R.id.chat_emoji_panel).reloadEmojis()
                    }
                }
            }

            override fun onPanelSizeChange(
                panel: IPanelView?,
                portrait: Boolean,
                oldWidth: Int,
                oldHeight: Int,
                width: Int,
                height: Int
            ) = Unit
        })
        return builder.build()
    }

    /**
     * Index of the last data row in adapter positions, counting header rows. For example, 1 header
     * and 20 messages give 20.
     */
    private fun getLastItemIndex(): Int {
        return adapter.headerLayoutCount + adapter.data.size - 1
    }

    /**
     * In one-to-one chats the channel name is the user's own nickname, and otherwise it is the
     * server name. The sender id and name come from currentUser and may be null.
     */
    private fun buildPushData(): PushDataBean {
        val channelName: String = if (chatType == 1) {
            UserManager.getUserInfo()?.nickname.toString()
        } else {
            serverName
        }
        return PushDataBean(targetId, groupId, channelId, currentUser?.userId, currentUser?.name, channelName, chatType)
    }

    /**
     * Back first closes an open panel or keyboard, then leaves multi-select. Only when neither
     * applies does it return false and let the host handle back.
     */
    private fun handleBackPressed(): Boolean {
        if (panelSwitchHelper.hookSystemBackByPanelSwitcher()) {
            return true
        }
        if (adapter.isMultiSelectMode()) {
            exitMultiSelect()
            return true
        }
        return false
    }

    /**
     * Welcome cards carry sentTime 0, so sorting always puts them first; a welcome card in the
     * first row therefore means the start of history is loaded.
     */
    private fun isWelcomeCardShown(): Boolean = adapter.data.firstOrNull() is WelComeCard

    private fun showRightTwo() {
        fl_right_2?.visibility = View.VISIBLE
    }

    private fun hideRightTwo() {
        fl_right_2?.visibility = View.GONE
    }

    private fun showInput() {
        zm_chat_input?.visibility = View.VISIBLE
        zm_chat_no?.visibility = View.GONE
    }

    /**
     * One-to-one chats ignore the permission and always keep the input visible.
     */
    private fun hideInput() {
        if (chatType == 1) {
            showInput()
            return
        }
        zm_chat_input?.visibility = View.GONE
        zm_chat_no?.visibility = View.VISIBLE
    }

    private fun initListeners() {
        rl_chat_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                runCatching {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // position > 0 skips row 0 and also the -1 returned when nothing is fully
                        // visible.
                        val position = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (position > 0 && position < adapter.data.size) {
                            val item = adapter.getItem(position)
                            if (item is ChatMessage<*>) {
                                logger.log(
                                    "onScrolledNewMessage",
                                    item.sentTime,
                                    lastMessageTime,
                                    item.sentTime > lastMessageTime
                                )
                                // Each scroll event takes at most one off the badge, when a newer
                                // row comes fully into view. For example, badge 3 with
                                // lastMessageTime 100 and a row at 150 gives badge 2 and
                                // lastMessageTime 150.
                                if (item.sentTime > lastMessageTime && newMessageCount > 0) {
                                    newMessageCount = newMessageCount - 1
                                    setNewMessageCount(newMessageCount)
                                    lastMessageTime = item.sentTime
                                }
                                // Reaching the end of the list clears whatever count remains. One
                                // scroll event decrements only once, so a fast scroll past several
                                // new rows would otherwise leave a stale count.
                                if ((!rl_chat_list.canScrollVertically(1) || position == adapter.data.size - 1)
                                    && newMessageCount > 0
                                ) {
                                    setNewMessageCount(0)
                                    logger.log(
                                        "suspendMessage",
                                        "\u517c\u5bb9\u624b\u52a8\u6eda\u52a8\u5230\u5e95\u90e8\u5f3a\u5236\u4e3a0",
                                        "set threshold = 0"
                                    )
                                }
                            }
                        }
                    }
                }.exceptionOrNull()?.printStackTrace()
            }
        })
        adapter.listener = this
        chat_action_panel?.setOnActionClickListener { _: Int, entity: ActionEntity ->
            when (entity.type) {
                // Type 8 picks images and type 9 picks videos, and each sends the picked files as
                // media messages. Type 10 only appends an @ to the input.
                8 -> {
                    pickMedia(PictureMimeType.ofImage()) { files -> sendMediaMessage(false, files) }
                    val event = Analytics.newEvent("zmsj_main")
                    event.action("zmsj_main_word_click")
                    event.label("pic")
                    event.extra(if (!sendMsgAllowed()) "untextable" else "textable")
                    event.send()
                }
                9 -> {
                    pickMedia(PictureMimeType.ofVideo()) { files -> sendMediaMessage(true, files) }
                    val event = Analytics.newEvent("zmsj_main")
                    event.action("zmsj_main_word_click")
                    event.label("video")
                    event.extra(if (!sendMsgAllowed()) "untextable" else "textable")
                    event.send()
                }
                10 -> zm_chat_input?.appendText("@")
            }
        }
        chat_emoji_panel?.setOnActionClickListener { _: Int, entity: EmojiEntity ->
            logger.log(zm_chat_input?.getInputText())
            // The emoji name is wrapped with the emoji_wrap format string before it is appended to
            // the input.
            zm_chat_input?.appendText(String.format(getString(R.string.emoji_wrap), entity.name))
            logger.log(entity.name)
        }
        fl_left?.setOnClickListener(this)
        fl_right?.setOnClickListener(this)
        fl_right_2?.setOnClickListener(this)
        tv_count?.setOnClickListener(this)
        ViewUtils.applyPressEffect(fl_left, fl_right, fl_right_2)
        zm_chat_input?.getSendButton()?.setOnClickListener { sendInput() }
        zm_chat_input?.setChatInputListener(object : ZmChatInputView.ChatInputListener {
            // One-to-one chats open no mention list. A '#' opens the list with type 1; any other
            // trigger opens it with type 2, which also carries the channel scope, the user and the
            // at-all permission.
            override fun onTriggerChar(c: Char) {
                if (chatType == 1) {
                    return
                }
                val params: MentionParams
                if (c == '#') {
                    params = MentionParams(targetId, channelId, 1)
                } else {
                    params = MentionParams(targetId, channelId, 2)
                    // Without a cached channelUser, the list assumes a limited channel and has no
                    // user.
                    params.setLimitChannel(channelUser?.isLimitChannel() ?: true)
                    params.setUser(channelUser?.user)
                    params.setAtAllEnabled(atAllAllowed())
                }
                val dialog = MentionListDialog.newInstance(params.type, params)
                if (params.type == 2) {
                    // Refresh the channel's member scope before the list is used
                    fetchChannelUser { user, message ->
                        val newParams = if (user != null) {
                            MentionParams(targetId, channelId, 2).also {
                                it.setLimitChannel(user.isLimitChannel())
                                it.setUser(user.user)
                                it.setAtAllEnabled(atAllAllowed())
                            }
                        } else {
                            null
                        }
                        // The dialog opens at once with the cached params and is updated when the
                        // fetch answers. A failed fetch passes null params together with the retry
                        // text.
                        dialog.updateParams(newParams, message)
                    }
                }
                dialog.setOnMentionSelected { item: MentionItem? ->
                    if (item != null) {
                        // A chosen item goes into the input as a span. insertMention then decides
                        // whether the robot command list should appear.
                        val mention = MentionSpanFactory.create(requireContext(), item)
                        if (mention != null) {
                            zm_chat_input?.insertMention(mention)
                            insertMention(mention)
                        }
                    }
                    // Returns to the keyboard 200 ms after the dialog reports a choice, including
                    // a null one.
                    zm_chat_input?.postDelayed({ panelSwitchHelper.toKeyboardState() }, 200L)
                }
                dialog.show(parentFragmentManager, "MentionListDialog")
            }

            override fun onClear() {
                // Clearing the input also hides the robot command list.
                cmd_list?.visibility = View.GONE
            }

            override fun onTextChanged(text: CharSequence?) {}
        })
    }

    private fun initViews() {
        setOnBackPressedListener(object : BackDispose {
            override fun onBackPressed(): Boolean = handleBackPressed()
        })
        initListeners()
        rl_chat_list?.let { view ->
            view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            view.adapter = adapter
            view.addItemDecoration(ChatListDecoration(adapter))
            // With no item animator, inserted and changed rows appear at once, and scrollToLatest
            // reads final positions.
            view.itemAnimator = null
            view.setPanelSwitchHelper(panelSwitchHelper)
        }
        adapter.setEmptyView(ChatLoadingView(context))
        val loadMoreModule = adapter.loadMoreModule
        loadMoreModule.isAutoLoadMore = true
        // Load more does not fire while the rows do not fill the screen, and it triggers
        // automatically near the end once they do.
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.loadMoreView = ChatLoadMoreView()
        val upFetchModule = adapter.upFetchModule
        upFetchModule.isUpFetchEnable = true
        // Up-fetch fires once adapter position 2 or lower is bound. firstGetHistoryMessage keeps
        // it off until the first page is in.
        upFetchModule.startUpFetchPosition = 2
        upFetchModule.setOnUpFetchListener(this)
        sticky_panel?.setOnClickListener { openTopNotice() }
        cmd_list?.let { list ->
            val cmdAdapter = RobotCmdAdapter()
            // Tapping a command hides the list and appends the command's title to the input.
            cmdAdapter.setOnItemClickListener { _: View, robotCmd: RobotCmd ->
                cmd_list?.visibility = View.GONE
                zm_chat_input?.appendText(robotCmd.title)
            }
            list.adapter = cmdAdapter
        }
        // Combines the selected rows, sorted oldest first, into one request for a merged forward.
        // On success CombineForwardHelper forwards the result, and on error a short fixed toast
        // appears.
        zm_chat_multiple?.setOnClickListener {
            adapter.selectedCards?.sortedWith(compareBy<ChatMessage<*>> { it.sentTime })
            val model = ViewModelProvider(this).get(CommonViewModel::class.java)
            val selected = adapter.selectedCards
            model.combineMessages(
                MessageConverter.buildCombineRequest(
                    targetId,
                    channelId,
                    chatType,
                    adapter.chatTitle,
                    adapter.serverTitle,
                    adapter.iconUrl,
                    selected?.sortedWith(compareBy<ChatMessage<*>> { it.sentTime })
                ),
                targetId,
                channelId,
                chatType.toString(),
                this,
                Observer<CombineResultBean> { bean ->
                    CombineForwardHelper.forward(requireContext(), bean)
                },
                Observer<ResponseResult<CombineResultBean>> {
                    Toast.makeText(context, "\u9519\u8bef", Toast.LENGTH_SHORT).show()
                }
            )
        }
        // The cancel button in the multi-select title bar leaves multi-select.
        iv_title_cancel?.setOnClickListener { exitMultiSelect() }
    }

    /**
     * Re-points the four per-server sources at the current targetId and channelId. Each observe
     * helper detaches its previous source first, so switching channels does not stack observers.
     */
    private fun observeServerData() {
        observeServerMember()
        observeUserLiveData(viewLifecycleOwner, targetId)
        observeRoleLiveData(viewLifecycleOwner, targetId)
        observeAuthList(targetId, channelId)
    }

    /**
     * Does nothing when multi-select is off, so it is called freely on every send and every
     * conversation switch.
     */
    private fun exitMultiSelect() {
        if (adapter.isMultiSelectMode()) {
            adapter.setMultiSelectMode(false, null)
            zm_chat_multiple.visibility = View.GONE
            rl_combine_action.visibility = View.GONE
        }
    }

    private fun scrollToBottom() {
        // itemCount includes header and footer views, so the last position may be the load-more
        // footer and not a message.
        logger.log()
        (rl_chat_list?.layoutManager as LinearLayoutManager).scrollToPosition(adapter.itemCount - 1)
    }

    private fun scrollToPosition(position: Int) {
        logger.log(position)
        (rl_chat_list?.layoutManager as LinearLayoutManager).scrollToPosition(position)
    }

    private fun showStickyCard(text: String?, card: TextCard?) {
        // Returns early when StickyPanelView's flag for channelId is off. For a text card, it
        // shows the edited text first, then the original content, then an empty string.
        if (!StickyPanelView.getShowStickyKey(channelId)) return
        sticky_panel?.show()
        if (text != null) {
            sticky_panel?.setMessage(text)
        } else if (card != null) {
            lifecycleScope.launch {
                val content = card.editText ?: card.messageContent?.content ?: ""
                sticky_panel?.setMessage(content)
            }
        }
    }

    private fun scrollToEnd(checkNewMessage: Boolean) {
        logger.log(checkNewMessage)
        // Runs 50 ms later on the list's handler, after a just-added row has had a chance to be
        // laid out, so scrollToLatest reads its position.
        rl_chat_list?.postDelayed({ scrollToLatest(checkNewMessage) }, 50L)
    }

    private fun canScrollBeyond(ll: LinearLayoutManager): Boolean {
        // True unless both the first and the last items are fully visible, that is, unless all
        // content fits. For example, 30 items with 10..29 visible give true, while 5 items all
        // visible give false.
        return ll.findLastCompletelyVisibleItemPosition() + 1 != adapter.itemCount
                || ll.findFirstCompletelyVisibleItemPosition() != 0
    }

    private fun scrollToLatest(checkNewMessage: Boolean) {
        val ll = rl_chat_list?.layoutManager as? LinearLayoutManager
        if (ll != null) {
            // pos is the last visible row before any jump. In the example below, 40 data rows with
            // pos 25 leave 15 rows below, and 15 ≥ 10, so the badge grows.
            val pos = ll.findLastVisibleItemPosition()
            logger.log(
                checkNewMessage,
                ll.findLastCompletelyVisibleItemPosition(),
                pos,
                getLastItemIndex(),
                adapter.itemCount - 1,
                ll.stackFromEnd
            )
            // Far away from the bottom: count the message instead of jumping to it
            if (checkNewMessage && pos != -1 && adapter.data.size - pos >= 10) {
                newMessageCount++
                logger.log("scroolToEnd-position", newMessageCount)
                setNewMessageCount(newMessageCount)
            } else {
                logger.log("ll.scrollToPosition")
                // stackFromEnd is set only when the content overflows, so a short list stays
                // anchored to the top while a long one is pinned to the bottom.
                ll.stackFromEnd = canScrollBeyond(ll)
                ll.scrollToPosition(ll.itemCount - 1)
                rl_chat_list.layoutContent(
                    true,
                    rl_chat_list.left,
                    rl_chat_list.top,
                    rl_chat_list.right,
                    rl_chat_list.bottom
                )
                setNewMessageCount(0)
                // pos is the position read before the jump. A position the adapter cannot return
                // throws, and runCatching only prints the error.
                runCatching {
                    if (adapter.getItem(pos) is ChatMessage<*>) {
                        val item = adapter.getItem(pos) as ChatMessage<*>
                        lastMessageTime = item.sentTime
                    }
                }.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    private fun sendInput() {
        // Nothing is sent when the input gives no send info or no text.
        val sendInfo = zm_chat_input?.getSendInfo() ?: return
        val editText = sendInfo.text ?: return
        logger.log(input_tips_view.messageAction)
        // The mode kept by input_tips_view decides the path: edit changes an existing message's
        // expansion, refer sends text that carries a reference, and anything else sends plain
        // text.
        when (input_tips_view.messageAction) {
            "action_type_edit" -> {
                val messageUid = input_tips_view.message?.messageUid
                if (messageUid != null) {
                    // State 1 means success and state 3 failure. On success the message is
                    // reloaded with its expansion and replaced in the adapter, and the tips bar is
                    // reset so the next send is plain.
                    messageViewModel.editMessageExpansion(sendInfo, messageUid) { state: Int, code: Int?, msg: String? ->
                        if (state == 1) {
                            logger.log(
                                "editMessage",
                                "success",
                                input_tips_view.message,
                                input_tips_view.message?.expansion
                            )
                            ImApi.updateMessageExpansion(messageUid) { card -> adapter.updateCard(card) }
                            input_tips_view.reset()
                            logSendEvent("edit", "success")
                        } else if (state == 3) {
                            logger.log("editMessage", "onFailed", code, msg)
                            ToastUtils.show(requireContext(), ErrorMapper.map(code))
                            logSendEvent("edit", "fail")
                        }
                    }
                }
            }
            "action_type_refer" -> {
                val message = input_tips_view.message
                if (message != null) {
                    messageViewModel.sendTextMessage(
                        channelUser, sendInfo, chatType, targetId, channelId, editText, currentUser, roles,
                        buildPushData(), MessageConverter.referenceFrom(message)
                    ) { state: Int, card: ChatMessage<*>?, errorCode: Int?, _: String? ->
                        when (state) {
                            // State 2 inserts the pending card with checkNewMessage false, so the
                            // list jumps to it unless a burst is being counted. States 1 and 3
                            // replace it with its final or failed form.
                            1 -> {
                                updateMessage(card)
                                // The reply tip is cleared only on success. After a failure it
                                // stays, so the next send still refers to the same message.
                                input_tips_view.reset()
                                logSendEvent("refer", "success")
                            }
                            2 -> insertMessage(card, false)
                            3 -> {
                                updateMessage(card)
                                ToastUtils.show(requireContext(), ErrorMapper.map(errorCode))
                                logSendEvent("refer", "fail")
                            }
                        }
                    }
                }
            }
            else -> {
                messageViewModel.sendTextMessage(
                    channelUser, sendInfo, chatType, targetId, channelId, editText, currentUser, roles,
                    buildPushData(),
                    callback = { state: Int, message: ChatMessage<*>?, errorCode: Int?, _: String? ->
                        when (state) {
                            1 -> {
                                logger.log(message)
                                updateMessage(message)
                                logSendEvent("normal", "success")
                            }
                            2 -> insertMessage(message, false)
                            3 -> {
                                updateMessage(message)
                                ToastUtils.show(requireContext(), ErrorMapper.map(errorCode))
                                logSendEvent("normal", "fail")
                            }
                        }
                    })
            }
        }
        // Runs right after the request is issued, before any callback, so the text is gone even if
        // the send later fails.
        zm_chat_input?.setInputText("")
    }

    private fun openTopNotice() {
        MessageStickyActivity.start(this, channelId)
        val event = Analytics.newEvent("zmsj_main")
        event.action("zmsj_main_word_click")
        event.label("top_notice")
        event.extra(if (sendMsgAllowed()) "textable" else "untextable")
        event.send()
    }

    private fun refreshStickyPanel() {
        // One-to-one chats have no pinned messages; the pinned-screen button is hidden and no
        // request is made.
        if (chatType == 1) {
            hideRightTwo()
            return
        }

        // The panel and shared list are cleared first, so a failed request leaves no stale pin
        // showing.
        clearStickyPanel()
        Log.d("ChatListNativeFragment", "refreshStickyPanel")
        messageViewModel.getStickyMessages(channelId, this, Observer<List<StickyMessageItem>> { list ->
            if (list != null && list.isEmpty()) {
                // An empty list only clears the panel. A null list falls through, clears
                // stickyMessages and returns without showing anything.
                clearStickyPanel()
                return@Observer
            }
            runCatching {
                Log.d("ChatListNativeFragment", "refreshStickyPanel2: ")
                // Rebuilds the shared pinned list from the response in order. Each body is a
                // Message in JSON, which is parsed with Gson while skipping fields declared as
                // MessageContent; uId and messageId are then read from the body keys messageUId
                // and messageId.
                stickyMessages.clear()
                list?.forEach { item ->
                    val gsonBuilder = Gson().newBuilder()
                    gsonBuilder.disableHtmlEscaping()
                    gsonBuilder.setExclusionStrategies(object : ExclusionStrategy {
                        override fun shouldSkipField(f: FieldAttributes): Boolean =
                            f.declaredClass == MessageContent::class.java

                        override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
                    })
                    val message = gsonBuilder.create().fromJson(item.body, Message::class.java)
                    message.uId = JSONObject(item.body).optString("messageUId")
                    message.messageId = JSONObject(item.body).optInt("messageId")
                    Log.d("ChatListNativeFragment", "refreshStickyPanel: " + message.uId)
                    stickyMessages.add(message)
                }
                if (list == null) return@Observer
                // The last item of the list is the one the panel shows. It is also cached through
                // ImApi.
                val item = list.lastOrNull() ?: return@Observer
                val gsonBuilder = Gson().newBuilder()
                gsonBuilder.disableHtmlEscaping()
                gsonBuilder.setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean =
                        f.declaredClass == MessageContent::class.java

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
                })
                val message = gsonBuilder.create().fromJson(item.body, Message::class.java)
                message.uId = JSONObject(item.body).optString("messageUId")
                message.messageId = JSONObject(item.body).optInt("messageId")
                ImApi.cacheMessage(message, true)
                val content = JSONObject(item.body).optJSONObject("content")
                val userInfo = content?.optJSONObject("userInfo")
                userInfo?.optJSONObject("portraitUri")

                // The id last stored for this channel is compared with the shown pin;
                // StickyPanelView.saveStickyUser below then records for this channel.
                val prevFirstMsg = StickyPanelView.getStickyMessages(channelId)
                Log.d(
                    "ChatListNativeFragment",
                    "refreshStickyPanel: prevFirstMsg:$prevFirstMsg currentFirst:${message.uId}"
                )
                // When the shown pin differs from the stored one, the panel is switched back on
                // for this channel.
                if (prevFirstMsg != message.uId) {
                    StickyPanelView.setStickyShown(channelId, true)
                }
                StickyPanelView.saveStickyUser(channelId)

                // Media and forwarded types show fixed labels. Only text messages get their
                // content rebuilt, and any other objectName leaves the panel hidden by the earlier
                // clearStickyPanel.
                when (message.objectName) {
                    "ZM:CombineMessage" -> showStickyCard("[\u804a\u5929\u8bb0\u5f55]", null)

                    "ZM:MultiMediaMsg" -> showStickyCard("[\u591a\u5f20\u56fe\u7247]", null)

                    "RC:GIFMsg" -> showStickyCard("[GIF]", null)

                    "RC:ImgMsg" -> showStickyCard("[\u56fe\u7247]", null)

                    "RC:TxtMsg" -> {
                        Log.d("ChatListNativeFragment", "refreshStickyPanel3: ")
                        // The content JSON is fed to TextMessage as UTF-8 bytes, because Gson
                        // skipped the content field above.
                        val textMessage = TextMessage(content?.toString()?.toByteArray(Charsets.UTF_8))
                        // The sender id falls back from userId to id, and the portrait falls back
                        // from portraitUrl to portraitUri.
                        var senderId = content?.optJSONObject("userInfo")?.optString("userId")
                        if (senderId.isNullOrEmpty()) {
                            senderId = content?.optJSONObject("userInfo")?.optString("id")
                        }
                        var portrait = content?.optJSONObject("userInfo")?.optString("portraitUrl")
                        if (portrait.isNullOrEmpty()) {
                            portrait = content?.optJSONObject("userInfo")?.optString("portraitUri")
                        }
                        val name = content?.optJSONObject("userInfo")?.optString("name")
                        val senderInfo = UserInfo(senderId, name, Uri.parse(portrait))
                        Log.d("ChatListNativeFragment", "refreshStickyPanel4: ")
                        textMessage.userInfo = senderInfo

                        val expansionString = JSONObject(item.body).optString("expansion")
                        Log.d("ChatListNativeFragment", "refreshStickyPanel: $expansionString")
                        // optString gives the text "null" when a key holds JSON null, hence both
                        // checks. Only new_version_content is copied, so the card shows the edited
                        // text.
                        if (expansionString.isNotEmpty() && expansionString != "null") {
                            val json = JSONObject(expansionString)
                            Log.d("ChatListNativeFragment", "initViews: $json")
                            val expansionContent = HashMap<String, String>()
                            val newVersionContent = json.optString("new_version_content")
                            if (newVersionContent.isNotEmpty() && newVersionContent != "null") {
                                expansionContent["new_version_content"] = newVersionContent
                            }
                            if (expansionContent.isNotEmpty()) {
                                message.setExpansion(expansionContent)
                            }
                        }
                        message.content = textMessage
                        showStickyCard(null, TextCard(message))
                    }

                    "RC:SightMsg" -> showStickyCard("[\u89c6\u9891]", null)
                }
            }.exceptionOrNull()?.printStackTrace()
        }, Observer<ResponseResult<List<StickyMessageItem>>> { result ->
            Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show()
        })
    }

    private fun clearStickyPanel() {
        // Clears the list shared with the rows before hiding, so isStickyMessage returns false for
        // every message until the next refresh.
        stickyMessages.clear()
        sticky_panel?.hide()
    }

    /**
     * Called on every switch to a one-to-one chat to detach all per-server sources.
     * applyChannelNav registers them again through registerPinObservers and observeServerData.
     */
    private fun clearObservers() {
        userLiveData?.removeObserver(userObserver)
        roleLiveData?.removeObserver(roleObserver)
        authLiveData?.removeObserver(authObserver)
        ActionMessageBus.INSTANCE.removePinCreatedObservers(this)
        ActionMessageBus.INSTANCE.removePinRemovedObservers(this)
        // Removed with the pin observers, so the next channel registers them again.
        observersRegistered = false
        ActionMessageBus.INSTANCE.removeServMemberUpdatedObserver(memberObserver)
    }

    private fun removeAuthObserver() {
        authLiveData?.removeObserver(authObserver)
    }

    private fun observeServerMember() {
        // Removing before adding keeps one registration even when observeServerData runs once per
        // channel switch.
        ActionMessageBus.INSTANCE.removeServMemberUpdatedObserver(memberObserver)
        ActionMessageBus.INSTANCE.observeServMemberUpdated(viewLifecycleOwner, memberObserver)
    }

    /**
     * Observed with the view lifecycle owner, so it also stops when the view is destroyed. Nothing
     * changes when UserManager has no user info, and the previous source then stays attached.
     */
    private fun observeUserLiveData(controller: LifecycleOwner, termId: String) {
        val clientUid = UserManager.getUserInfo()?.uid
        if (clientUid != null) {
            userLiveData?.removeObserver(userObserver)
            val data = ServerRepositoryManager.instance(termId).memberDao().getUser(clientUid)
            userLiveData = data
            data?.observe(controller, userObserver)
        }
    }

    /**
     * Unlike the user data, roles are observed with AppLifecycle.owner(), so they keep flowing
     * after this fragment's view is gone until onDestroy or the next switch removes them.
     */
    private fun observeRoleLiveData(controller: LifecycleOwner, termId: String) {
        val clientUid = UserManager.getUserInfo()?.uid
        if (clientUid != null) {
            roleLiveData?.removeObserver(roleObserver)
            val data = ServerRepositoryManager.instance(termId).memberDao().getRoles(clientUid)
            roleLiveData = data
            data?.observe(AppLifecycle.owner(), roleObserver)
        }
    }

    /**
     * Always swaps the source, with no user check. The list keys on this channel's id within the
     * server's repository.
     */
    private fun observeAuthList(termId: String, channelId: String) {
        removeAuthObserver()
        val data = ServerRepositoryManager.instance(termId).channelDao().getAuthList(channelId)
        authLiveData = data
        data.observe(AppLifecycle.owner(), authObserver)
    }

    /** ContainerFragment's name for newInstance. */
    fun withNavBeans(chat: ChatNavBean?, channel: ChannelNavBean?) = newInstance(chat, channel)

    /**
     * Either bean may be null and is then left out of the arguments. setupViews reads both back
     * under the same keys.
     */
    fun newInstance(chat: ChatNavBean?, channel: ChannelNavBean?): ChatListNativeFragment {
        val bundle = Bundle()
        if (chat != null) {
            bundle.putSerializable("args_chat", chat)
        }
        if (channel != null) {
            bundle.putSerializable("args_channel", channel)
        }
        val fragment = ChatListNativeFragment()
        fragment.arguments = bundle
        return fragment
    }

    private fun applyChannelNav(nav: ChannelNavBean?) {
        // The adapter's target id is updated even when this channel is already open. Everything
        // else is skipped in that case, so receiving the same nav again does not reload history.
        adapter.updateTargetId(nav?.serverId)
        if (nav != null && !isCurrentChat(nav.serverId, nav.channelId)) {
            TraceLog.log(
                "updateChannelList()",
                "\u5207\u6362\u9891\u9053",
                nav.extraData?.title,
                nav.serverId,
                nav.channelId
            )
            showRightTwo()
            serverId = nav.serverId
            chat_action_panel?.resetActions()
            fl_right?.visibility = View.VISIBLE
            cmd_list?.visibility = View.GONE
            // Zeroing the anchor before loading lets a reconnect retry the first page if this load
            // fails.
            historyAnchorTime = 0L
            // The server title and icon arrive asynchronously and only update the adapter,
            // whatever conversation is open by then.
            serverViewModel.getServer(nav.serverId) { server: ServerBean? ->
                serverName = server?.title ?: ""
                adapter.updateServerTitle(serverName)
                adapter.updateIcon(server?.icon ?: "")
            }
            isDefaultChannel = nav.extraData?.isDefaultChannel == true
            // Must run before setTitle, refreshStickyPanel and observeServerData, because those
            // read chatType, targetId and channelId.
            switchConversation(nav.serverId, nav.channelId.toString(), nav.groupId, 3)
            setTitle(nav.extraData?.title)
            title = nav.extraData?.title ?: ""
            logger.log(nav.serverId, nav.channelId, nav.openChannel)
            registerPinObservers()
            sticky_panel?.setCurrentChannelId(channelId)
            refreshStickyPanel()
            observeServerData()
            firstGetHistoryMessage(nav.serverId, nav.channelId.toString())
        }
    }

    private fun applyChatNav(nav: ChatNavBean?) {
        // Channel observers are detached first, so pins, roles and auth updates from the previous
        // server no longer reach this chat.
        clearObservers()
        adapter.updateTargetId(nav?.userId)
        // A null userId blanks the conversation ids and stops, leaving the list and views from
        // before.
        if (nav?.userId == null) {
            targetId = ""
            channelId = ""
            return
        }
        // Reopening the chat that is already shown changes nothing further.
        if (isCurrentChat(nav.userId!!, "")) return
        roles = emptyList()
        hideRightTwo()
        sticky_panel?.hide()
        fl_right?.visibility = View.GONE
        cmd_list?.visibility = View.GONE
        showInput()
        chat_action_panel?.clearSelection()
        logger.log(nav.userId, "", nav.openChat)

        UserManager.getUserInfo()?.let {
            currentUser = MessageConverter.userInfoFromAccount(it)
        }
        switchConversation(nav.userId.toString(), "", "", 1)
        setTitle(nav.title)
        historyAnchorTime = 0L
        userId = nav.userId ?: ""
        navTitle = nav.title ?: ""
        title = nav.title ?: ""
        // The other user's icon arrives asynchronously. The server title is blanked so rows show
        // no server name.
        conversationViewModel.fetchIcon(nav.userId.toString()) { conversation ->
            chatIcon = conversation?.icon ?: ""
            adapter.updateIcon(chatIcon)
            adapter.updateServerTitle("")
        }
        // title ends as the user's own nickname, replacing the nav title set just above;
        // logSendEvent reports this value as the channel name.
        title = UserManager.getUserInfo()?.nickname.toString()
        firstGetHistoryMessage(nav.userId.toString(), "")
    }

    private fun setTitle(text: String?) {
        val titleView = tv_title
        if (titleView != null) {
            // Also stores the text in title and hands it to the adapter. It reads chatType, so it
            // must follow switchConversation.
            title = text ?: ""
            adapter.updateTitle(title)
            // Channels show the left title icon and a hint formatted with the channel name;
            // one-to-one chats use a fixed hint.
            if (chatType == 3) {
                iv_title_left.visibility = View.VISIBLE
                zm_chat_input?.setInputHint(String.format(getString(R.string.channel_publish_edt_hint), text))
            } else {
                iv_title_left.visibility = View.GONE
                zm_chat_input?.setInputHint(getString(R.string.chat_publish_edt_hint))
            }
            titleView.text = text
        }
    }

    private fun isCurrentTarget(sid: String?, chatId: String?): Boolean {
        return sid == targetId && chatId == channelId
    }

    private fun isCurrentChat(sid: String?, chatId: String?): Boolean {
        return targetId == sid && channelId == chatId
    }

    private fun isCurrentConversation(list: List<ChatMessage<*>>?): Boolean {
        var result = true
        // Only the first item is checked, on the assumption that a page belongs to one
        // conversation. A null or empty page counts as current.
        if (list != null && list.size != 0) {
            val first = list.firstOrNull()
            if (first != null && !isCurrentTarget(first.targetId, first.channelId)) {
                result = false
            }
        }
        return result
    }

    private fun isSameMessages(current: List<Any>, incoming: List<ChatMessage<*>>): Boolean {
        logger.log(current.size, incoming.size)
        return runCatching {
            // Compares the incoming page, sorted by sentTime, index by index with the rows on
            // screen; the returns leave the function directly. An empty screen, a size difference,
            // any unequal row or any exception gives false.
            if (current.size == 0 || current.size != incoming.size) {
                return false
            }
            incoming.sortedWith(compareBy<ChatMessage<*>> { it.sentTime }).forEachIndexed { index, card ->
                if (current[index] != card) {
                    return false
                }
            }
        }.exceptionOrNull() == null
    }

    private fun switchConversation(newTargetId: String, newChannelId: String, newGroupId: String?, newChatType: Int) {
        // Resets all per-conversation state before the new history loads: ids, input text,
        // multi-select, rows, badge, and the cached channel user, which is fetched again.
        chatType = newChatType
        targetId = newTargetId
        channelId = newChannelId
        groupId = newGroupId ?: ""
        zm_chat_input?.setInputText("")
        exitMultiSelect()
        // Emptying the list at once means the previous conversation's rows never show under the
        // new title; ChatLoadingView fills the empty list until history arrives.
        adapter.setList(emptyList())
        newMessageCount = 0
        lastMessageTime = 0L
        channelUser = null
        fetchChannelUser()
        input_tips_view.setTipsType("action_type_default", null)
        // These three system conversation ids hide both the input and the no-permission notice.
        if (chatType == 1 && (targetId == "SysUsrMsg" || targetId == "POST_COMMENT_USER"
                    || targetId == "POST_REACTION_USER")
        ) {
            zm_chat_input?.visibility = View.GONE
            zm_chat_no?.visibility = View.GONE
        } else if (sendMsgAllowed()) {
            showInput()
        } else {
            hideInput()
        }
    }

    private fun firstGetHistoryMessage(requestTargetId: String, requestChannelId: String) {
        logger.log()
        logger.mark()
        logger.log("beforeGetHistoryMessage $requestTargetId $requestChannelId")
        // Up-fetch stays off while the first page loads, so the top rows cannot request older
        // history before an anchor exists.
        adapter.upFetchModule.isUpFetchEnable = false
        TraceLog.log(
            "firstGetHistoryMessage()",
            "\u5f00\u59cb\u8bf7\u6c42,\u65f6\u95f4\u6233\u4e3a = ",
            DateUtils.formatWithMillis(0L),
            requestTargetId,
            requestChannelId
        )
        ImApi.getMessages(chatType, targetId, channelId, count = 20, callback = { list, timestamp, hasMore, success ->
            lifecycleScope.launch(Dispatchers.Main) {
                // requestTargetId and requestChannelId are the ids captured at call time, so the
                // page is dropped if the user has switched conversations meanwhile.
                if (success && isCurrentTarget(requestTargetId, requestChannelId)) {
                    val messages = list ?: mutableListOf()
                    // A page identical to the rows already shown, for example after a reconnect,
                    // is not applied again, and the scroll position is kept.
                    if (isSameMessages(adapter.data, messages)) return@launch
                    // When hasMore is false, the welcome card joins the page before sorting, and
                    // its sentTime of 0 puts it first.
                    addWelcomeCard(messages, !hasMore)
                    adapter.setList(messages.sortedWith(compareBy<ChatMessage<*>> { it.sentTime }))
                    historyAnchorTime = timestamp
                    // Up-fetch is enabled again only when older history exists.
                    adapter.upFetchModule.isUpFetchEnable = hasMore
                    scrollToEnd(false)
                }
            }
        })
    }

    private fun onReceiveMessage(event: ChatMessageEvent?) {
        if (event != null) {
            logger.log(
                event.conversationType,
                event.targetId,
                "-+-",
                event.channelId,
                event.message?.let { MessageFormatter.format(it) },
                event.message?.sentTime
            )
            // Intercept notices are handled whatever conversation they belong to, since they carry
            // the uid of the message to refresh.
            if (event.objectName == "RC:InterceptMsg") {
                handleBlockMessage(event)
            } else if (targetId == event.targetId && channelId == event.channelId) {
                TraceLog.log("ReceiveMessage()", MessageConverter.cardFromMessage(event.message))
                runCatching {
                    // A new message is inserted only when it is newer than the last row. For
                    // example, with the last row at 5000, a message at 4999 is dropped while one
                    // at 5001 is added. An empty list or a non-message last row always inserts.
                    if (adapter.data.size > 0 && adapter.data.lastOrNull() is ChatMessage<*>) {
                        val last = adapter.data.last() as ChatMessage<*>
                        // Older than what is already shown: drop it
                        if (event.message.sentTime > last.sentTime) {
                            insertMessage(MessageConverter.cardFromMessage(event.message), true)
                        } else {
                            TraceLog.log(
                                "ReceiveMessage()",
                                "\u629b\u5f03\u6d88\u606f:" + MessageConverter.cardFromMessage(event.message)
                            )
                        }
                    } else {
                        insertMessage(MessageConverter.cardFromMessage(event.message), true)
                    }
                }.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    private fun handleBlockMessage(event: ChatMessageEvent?) {
        val content = event?.message?.content
        // Reloads the blocked message's expansion by its uid and replaces its row with the result.
        if (content != null && content is BlockMessage) {
            val blockMsgUId = content.blockMsgUId
            if (blockMsgUId != null) {
                ImApi.updateMessageExpansion(blockMsgUId) { card ->
                    logger.log("blockMessage", blockMsgUId, content)
                    updateMessage(card)
                }
            }
        }
    }

    private fun fetchChannelUser(callback: ((ChannelTypeAndUser?, String) -> Unit)? = null) {
        // Fetches only in channels; in a one-to-one chat the callback never runs.
        if (chatType == 3) {
            messageViewModel.getChannelTypeAndUser(targetId, channelId, this, Observer<ChannelTypeAndUser> { user ->
                if (user != null) {
                    // A response for another channel leaves channelUser as it was, but the
                    // callback still receives the current value.
                    if (user.server_id == targetId && user.channel_id == channelId) {
                        channelUser = user
                    }
                } else {
                    channelUser = null
                }
                callback?.invoke(channelUser, getString(R.string.network_retry))
            }, Observer<ResponseResult<ChannelTypeAndUser>> {
                callback?.invoke(null, getString(R.string.network_retry))
            })
        }
    }

    private fun insertMessage(card: ChatMessage<*>?, checkNewMessage: Boolean) {
        // Duplicates, judged by the adapter's contains, and null cards are ignored, and only new
        // rows add to the burst count.
        if (card != null && !adapter.data.contains(card)) {
            adapter.addData(card)
            suspendedCount++
            logger.log(
                "suspendMessage",
                suspendedCount,
                "suspend:" + (suspendedCount < 6 && !suspended),
                newMessageCount
            )
            // Follow new messages only while they arrive slowly; a burst is counted instead
            if (suspendedCount < 6 && !suspended) {
                // For example, five messages inside one second each scroll the list. The sixth
                // starts counting, and setNewMessageCount then sets suspended, so every later
                // message is counted until the badge returns to 0.
                scrollToEnd(checkNewMessage)
                // Only one reset task is pending at a time. It runs on the Timer's own thread
                // about 1000 ms after the first message of a burst, then clears suspendedCount and
                // itself on the main thread so the next message is followed again.
                if (suspendTask == null) {
                    val task = object : TimerTask() {
                        override fun run() {
                            lifecycleScope.launch(Dispatchers.Main) {
                                logger.log("suspendMessage", "clear", suspendTask)
                                suspendedCount = 0
                                suspendTask = null
                            }
                        }
                    }
                    suspendTask = task
                    logger.log("suspendMessage", "post", 1000)
                    runCatching { timer.schedule(task, 1000L) }
                }
            } else {
                newMessageCount++
                logger.log("suspendMessage", "mNewMessageCount+1", newMessageCount)
                setNewMessageCount(newMessageCount)
            }
        }
    }

    /**
     * Moves a resent card to the end: the old row is removed and the card is inserted again
     * without badge counting.
     */
    private fun reinsertMessage(card: ChatMessage<*>?) {
        if (card != null) {
            adapter.removeCard(card)
            insertMessage(card, false)
        }
    }

    private fun updateMessage(card: ChatMessage<*>?) {
        if (card != null) {
            adapter.updateCard(card)
        }
    }

    private fun updateMediaProgress(messageId: Int, progress: Int) {
        // Updates every row with a matching messageId that is an ImageProgressCard. The
        // "uploading" payload lets the row rebind only its progress.
        adapter.data.forEachIndexed { index, item ->
            val id = (item as ChatMessage<*>).messageId
            if (id != null && id == messageId && item is ImageProgressCard) {
                Log.d("ChatListNativeFragment", "updateMediaMessageProgress: $index $progress")
                item.progress = progress
                adapter.notifyItemChanged(index, "uploading")
            }
        }
    }

    private fun addWelcomeCard(list: MutableList<ChatMessage<*>>, noMore: Boolean) {
        logger.log(noMore, adapter.data.size, adapter.data.firstOrNull())
        // Adds at most one welcome card, and only when the page marks the start of history and no
        // card is shown yet.
        if (noMore && !isWelcomeCardShown()) {
            logger.log(list.size)
            if (chatType == 1) {
                // One-to-one chats need a title and must not be one of the three system
                // conversations.
                if (navTitle.isNotEmpty() && targetId != "SysUsrMsg" && targetId != "POST_COMMENT_USER"
                    && targetId != "POST_REACTION_USER"
                ) {
                    list.add(MessageWelComeCard(userId, navTitle, chatIcon, 0L))
                }
            } else if (isDefaultChannel) {
                // The default channel needs both a server name and a welcome config; otherwise no
                // card is added.
                if (serverName.isNotEmpty() && ConfigRepository.getWelcomeConfig() != null) {
                    list.add(DefaultChannelWelComeCard(targetId, serverName, ConfigRepository.getWelcomeConfig()!!, 0L))
                }
            } else {
                // Any other channel gets the plain card with the current title.
                list.add(ChannelWelComeCard(title, 0L))
            }
        }
    }

    private fun getLatestSentTime(since: Boolean): Long {
        // With since set, it returns the anchor of the last history page. Otherwise it scans from
        // the newest row back for the first message flagged isFromRc, and returns 0 when none is
        // found.
        if (since) {
            return historyAnchorTime
        }
        for (next in adapter.data.reversed()) {
            if (next is ChatMessage<*>) {
                if (next.isFromRc) {
                    logger.log(since, "found", DateUtils.formatDateTime(next.sentTime))
                    return next.sentTime
                }
            }
        }
        logger.log(since, "not found", 0)
        return 0L
    }

    private fun refreshLinkPreview(msgServerId: String?, msgChannelId: String?, msgTargetId: String?, messageUid: String?) {
        logger.log(msgServerId, msgChannelId, msgTargetId, messageUid, "UrlParserOuterLink")
        val currentServerId = serverId
        // && binds tighter than ||, so a matching targetId alone also selects the row, whatever
        // the server and channel.
        if (currentServerId != null && msgServerId == currentServerId && msgChannelId == channelId
            || msgTargetId == targetId
        ) {
            val position = adapter.findPositionByUid(messageUid)
            if (position != -1) {
                adapter.notifyItemChanged(position)
            }
        }
    }

    private fun insertMention(mention: MentionSpan) {
        // For mentions whose uid starts with C_, it shows the robot commands with that uid in
        // cmd_list, or hides the list when none match.
        if (mention.uid.startsWith("C_")) {
            val commands = ArrayList<RobotCmd>()
            for (cmd in RobotCmdRepository.getCommands()) {
                if (cmd.uid == mention.uid) {
                    commands.add(cmd)
                }
            }
            Log.d(ChatListNativeFragment::class.java.simpleName, "insertMention: $commands")
            if (commands.size > 0) {
                cmd_list?.visibility = View.VISIBLE
                (cmd_list?.adapter as RobotCmdAdapter).setItems(commands)
            } else {
                cmd_list?.visibility = View.GONE
            }
        }
    }

    private fun sendMediaMessage(isVideo: Boolean, files: List<MediaFile>?) {
        // State 2 inserts the card when it is attached, 1 marks success and sets progress to 100,
        // 3 shows the mapped error, 4 reports upload progress, and 5 is only logged.
        val callback = { state: Int, message: ChatMessage<*>, progress: Int, errorCode: Int, errMsg: String ->
            when (state) {
                1 -> {
                    Log.d("ChatListNativeFragment", "sendMediaMessage success: " + message.rcMessage)
                    if (message is ImageProgressCard) {
                        message.progress = 100
                    }
                    adapter.updateCard(message)
                    logMediaSendEvent(isVideo, "success")
                }
                2 -> {
                    Log.d("ChatListNativeFragment", "sendMediaMessage attached: ")
                    insertMessage(message, false)
                }
                3 -> {
                    Log.d("ChatListNativeFragment", "sendMediaMessage failed: $errorCode $errMsg")
                    updateMessage(message)
                    ToastUtils.show(requireContext(), ErrorMapper.map(errorCode))
                    logMediaSendEvent(isVideo, "fail")
                }
                4 -> message.messageId?.let { updateMediaProgress(it, progress) }
                5 -> Log.d("ChatListNativeFragment", "sendMediaMessage cancel: ")
                else -> {}
            }
        }
        // A null file list sends nothing and never invokes the callback.
        if (files != null) {
            ImApi.sendMediaMessages(chatType, targetId, channelId, files, currentUser, roles, callback = callback)
        }
    }

    private fun logSendEvent(action: String, result: String) {
        // The extra records success or failure, and the channel and server fields come from the
        // conversation shown at the time the callback fires.
        val event = Analytics.newEvent("zmsj_main")
        event.action("zmsj_main_word_send")
        event.label(action)
        event.contentType("word")
        event.extra(result)
        event.channelName(title)
        event.channelId(channelId)
        event.serverName(serverName)
        event.serverId(serverId)
        event.send()
    }

    private fun logMediaSendEvent(isVideo: Boolean, result: String) {
        val event = Analytics.newEvent("zmsj_main")
        event.action("zmsj_main_word_send")
        event.label("normal")
        event.contentType(if (isVideo) "video" else "pic")
        event.extra(result)
        event.channelName(title)
        event.channelId(channelId)
        event.serverName(serverName)
        event.serverId(serverId)
        event.send()
    }

    private fun pickMedia(mimeType: Int, onPicked: (List<MediaFile>) -> Unit) {
        // Picked media are converted to MediaFile before onPicked runs.
        MediaPicker.pick(requireActivity(), mimeType, object : MediaPickCallback<List<LocalMedia>> {
            override fun onSuccess(result: List<LocalMedia>) {
                onPicked(MessageConverter.mediaFilesFrom(result))
            }

            // Denied storage access shows a dialog whose confirm button runs the picker's
            // showSettings callback.
            override fun onPermissionDenied(showSettings: () -> Unit) {
                val dialog = TipDialogBuilder(requireActivity())
                dialog.setTitle(requireActivity().getString(R.string.chat_storage_permission_title))
                dialog.setMessage(PermissionText.storage(requireActivity()))
                dialog.setOnConfirm { showSettings() }
                dialog.create().show()
            }
        })
    }

    private fun requestInvite(sid: String) {
        // A created invite is turned into a share through its url. On error the tapped view is
        // enabled again and the server's message is shown.
        ViewModelProvider(this).get(InviteViewModel::class.java).createInvite(sid, null, this,
            Observer<InviteBean> { bean ->
                bean?.url?.let { shareInvite(it) }
            },
            Observer<ResponseResult<InviteBean>> { result ->
                anchorView?.isEnabled = true
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show()
            })
    }

    private fun shareInvite(inviteUrl: String) {
        ViewModelProvider(this).get(ServerViewModel::class.java).parseInvite(
            inviteUrl,
            owner = this,
            onSuccess = Observer<ServerBean> { server ->
                val inviteTitle = server?.invite_channel?.title ?: server?.title ?: ""
                // Prefers the invite channel's title and id, falling back to the server's and then
                // to an empty string. channelType is 0 when no invite channel is given.
                val inviteChannelId = server?.invite_channel?.channel_id ?: server?.server_id ?: ""
                val icon = server?.icon ?: "https://p499.ssl.qhimgs4.com/t01ac474133f2dc5986.png"
                val channelType = server?.invite_channel?.channel_type ?: 0
                launchInviteShare(inviteTitle, inviteChannelId, channelType, inviteUrl, icon)
            },
            onError = Observer<ResponseResult<ServerBean>> {
                // When parsing fails, the share still goes ahead with empty title, id and type 0.
                launchInviteShare("", "", 0, inviteUrl, "https://p499.ssl.qhimgs4.com/t01ac474133f2dc5986.png")
            })
    }

    private fun launchInviteShare(inviteTitle: String, inviteChannelId: String, channelType: Int, inviteUrl: String, icon: String) {
        // Skipped when the fragment is no longer attached. The share itself runs on the IO
        // dispatcher.
        if (context != null) {
            val event = EventBuilder()
            event.label("zmsj_invite")
            event.serverName(inviteTitle)
            event.serverId(inviteChannelId)
            lifecycleScope.launch(Dispatchers.IO) {
                InviteShareHelper.share(this@ChatListNativeFragment, event, inviteTitle, inviteChannelId, inviteUrl, channelType, icon)
            }
        }
    }

    private fun showInputTips(action: String, card: ChatMessage<*>?) {
        zm_chat_input?.requestFocus()
        // The tips view keeps the action and card, and sendInput reads both later to choose
        // between edit and refer.
        input_tips_view.setTipsType(action, card)
    }

    override fun onUpFetch() {
        logger.log("in")
        // Runs 100 ms later and is guarded by isUpFetching, so overlapping triggers send one
        // request. Nothing is fetched once the welcome card marks the start of history.
        rl_chat_list?.postDelayed({
            if (!adapter.upFetchModule.isUpFetching && !isWelcomeCardShown()) {
                adapter.upFetchModule.isUpFetching = true
                // anchor - 1 leaves out the anchor message itself; for example, anchor 5000 asks
                // from 4999. An anchor of 0 is passed unchanged.
                val anchor = getLatestSentTime(true)
                logger.log("onUpFetch", anchor)
                TraceLog.log(
                    "onUpFetch()",
                    "\u8bf7\u6c42\u65f6\u95f4\u6233 = ",
                    DateUtils.formatWithMillis(if (anchor > 0L) anchor - 1L else anchor)
                )
                ImApi.getHistoryMessages(
                    chatType, targetId, channelId, if (anchor > 0L) anchor - 1L else anchor, 20,
                    callback = { list, timestamp, hasMore, success ->
                        lifecycleScope.launch(Dispatchers.Main) {
                            logger.log("onUpFetch", list?.size, hasMore, list)
                            TraceLog.log("onUpFetch()", "\u8fd4\u56de\u65f6\u95f4\u6233 = ", DateUtils.formatWithMillis(timestamp), hasMore)
                            TraceLog.log("onUpFetch()", "\u8fd4\u56de\u6570\u636e = ", list?.size, list)
                            // Cleared before the checks, so a dropped or failed page does not
                            // block later up-fetches.
                            adapter.upFetchModule.isUpFetching = false
                            if (success && isCurrentConversation(list) && !isWelcomeCardShown()) {
                                val isEmpty = list.isNullOrEmpty()
                                if (list != null) {
                                    addWelcomeCard(list, !hasMore)
                                    logger.log(adapter.data.firstOrNull(), list.maxByOrNull { it.sentTime })
                                    val filteredList = list.filter { !adapter.data.contains(it) }
                                        .sortedWith(compareBy<ChatMessage<*>> { it.sentTime })
                                    TraceLog.log("onUpFetch()", "\u8fc7\u6ee4\u540e =  ", filteredList.size, filteredList)
                                    // An empty page that still has more starts another fetch
                                    // straight away, which then uses the unchanged anchor.
                                    if (hasMore && isEmpty) {
                                        TraceLog.log(
                                            "onUpFetch()",
                                            "\u56e0\u5f53\u6b21\u65e0\u6570\u636e\u5c55\u793a\u4e14hasMore\u4e3atrue,\u6240\u4ee5\u9012\u5f52onUpFetch()"
                                        )
                                        onUpFetch()
                                    }
                                    // Older rows go in at index 0, already sorted oldest first,
                                    // with any welcome card in front.
                                    adapter.addData(0, filteredList)
                                    historyAnchorTime = timestamp
                                    adapter.upFetchModule.isUpFetchEnable = hasMore
                                }
                            }
                        }
                    })
            }
        }, 100L)
    }

    override fun onMultiSelect(card: ChatMessage<*>) {
        logger.log(card.messageUid)
        // Shows the merge bar and the combine actions, and starts multi-select with the
        // long-pressed card already selected.
        zm_chat_multiple.visibility = View.VISIBLE
        adapter.setMultiSelectMode(true, card)
        rl_combine_action.visibility = View.VISIBLE
    }

    override fun onResend(card: ChatMessage<*>) {
        logger.log("------", card.messageId)
        val rcMessage = card.rcMessage
        if (rcMessage != null) {
            // Same state codes as sending: 2 moves the card to the end, 1 and 3 replace it in
            // place, and 4 updates upload progress.
            ImApi.resendMessage(rcMessage) { state: Int, newCard: ChatMessage<*>, progress: Int, _: Int, _: String ->
                when (state) {
                    1 -> {
                        if (newCard is ImageProgressCard) {
                            newCard.progress = 100
                        }
                        updateMessage(newCard)
                    }
                    2 -> reinsertMessage(newCard)
                    3 -> updateMessage(newCard)
                    4 -> newCard.messageId?.let { updateMediaProgress(it, progress) }
                }
            }
        }
    }

    override fun onEdit(card: ChatMessage<*>, text: CharSequence?) {
        logger.log(card.messageUid)
        // Only text cards can be edited. The input is filled with the edited text if there is one,
        // otherwise with the original; text passed in by the row wins once the edited suffix is
        // stripped from its end.
        if (card is TextCard) {
            var content: CharSequence? = card.messageContent?.content
            card.editText?.let { content = it }
            val suffix = getString(R.string.suffix_already_edit)
            zm_chat_input?.let { input ->
                if (text != null) {
                    content = text.removeSuffix(suffix)
                }
                input.setInputText(content)
            }
            showInputTips("action_type_edit", card)
        }
    }

    /** A row's picture was tapped: it opens in PreviewImageActivity (a video opens through MediaPreviewController); its thumb is a bare upload key, so none is handed on. */
    override fun onPreviewMedia(view: View, card: ChatMessage<*>, media: List<Any?>, index: Int) {
        // Falls back to the first media extracted from the card when index is out of range or
        // holds null. Anything that is not a MediaFileBean opens nothing.
        val item = (media.getOrNull(index) ?: CombineMessageUtils.extractMedia(listOf(card)).firstOrNull()) as? MediaFileBean ?: return
        PreviewImageActivity.launcher(requireContext(), null, item.getUrlByMediaFile(), null, MediaFileExtras.toJson(item), false)
    }

    override fun onRefer(card: ChatMessage<*>) {
        logger.log(card.messageUid)
        // The card is kept by the tips view, and the next send turns it into a reference.
        showInputTips("action_type_refer", card)
    }

    override fun onSelectedCountChanged(count: Int) {
        // With nothing selected, the merge button is disabled and its label dimmed to 0.3 alpha.
        // The title shows the count through the multiple_msg_count format.
        val enabled = count != 0
        zm_chat_multiple.isEnabled = enabled
        zm_chat_multiple_text.alpha = if (enabled) 1.0f else 0.3f
        iv_title_mult_num.text = getString(R.string.multiple_msg_count, count.toString())
    }
}
