/*
 * Chat window inside a voice room: it shows the messages of a Rong chat room and sends text,
 * replies, edits, images and videos into it. The host first calls setChannelInfo or
 * setChatRoomInfo, which fix the chat room id. onViewCreated then wires the views and joins the
 * room, and only a successful join hooks MessageCache, whose updates replace the adapter's list on
 * the main thread. Sends go through MessageViewModel or ImApi, and their callbacks report a
 * numeric state that decides whether a card is updated, inserted or followed by an error toast.
 * PanelSwitchHelper ties the keyboard, emoji and action panels to the list's scroll, while the
 * mic, sound and press-to-talk controls only forward to listeners the host sets, and on destroy
 * the fragment leaves the chat room unless VoiceWindowManager still holds a room.
 */
package com.obdario.sj.voice.new_

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.obdario.sj.R
import com.obdario.sj.base.BackDisposeFragment
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.chat.adapter.ChatMultiAdapter
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.chat.fragment.MentionListDialog
import com.obdario.sj.im.entity.MediaFile
import com.obdario.sj.im.entity.SightCard
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.voice.PressTalkView
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.widget.AutoHidePanelRecyclerView
import com.obdario.sj.widget.ChatActionPanel
import com.obdario.sj.widget.ChatEmojiPanel
import com.obdario.sj.widget.InputHelperView
import com.obdario.sj.widget.ZmChatInputView
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.chatroom.base.RongChatRoomClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.BackDispose
import unnamed.ChatMessage
import unnamed.ErrorMapper
import unnamed.ImApi
import unnamed.Logger
import unnamed.MediaPickCallback
import unnamed.MediaPicker
import unnamed.MentionSpanFactory
import unnamed.MessageCache
import unnamed.MessageConverter
import unnamed.PermissionText
import unnamed.PrefsHelper
import unnamed.RtcManager
import unnamed.ServerRepositoryManager
import unnamed.TipDialogBuilder
import unnamed.ToastUtils
import unnamed.UserManager
import unnamed.VoiceWindowManager

/**
 * 语音聊天室中的聊天窗口
 */
class VoiceChatFragment : BackDisposeFragment(), ChatMultiAdapter.Listener,
    RongChatRoomClient.ChatRoomAdvancedActionListener {

    private val logTag = "VoiceChatFragment"


    /**
     * Scoped to this fragment by viewModels, so one instance serves every send and edit below for
     * the fragment's lifetime.
     */
    private val messageViewModel by viewModels<MessageViewModel>()
    /**
     * Built once on first use; buildPanelSwitchHelper looks up rl_chat_list through view, so the
     * first access has to come after onCreateView, and initViews first touches it when attaching
     * it to the list inside onViewCreated.
     */
    private val panelSwitchHelper by lazy { buildPanelSwitchHelper() }
    /**
     * Created on first use together with its row-click handling; every setDiffNewData, addData and
     * updateMessage call below goes to this single instance.
     */
    private val chatAdapter by lazy { createChatAdapter() }
    /**
     * Set to MODE_FREE by setChannelInfo and to MODE_HOST by setChatRoomInfo.
     */
    private var channelType: VoiceMode = VoiceMode.MODE_FREE
    private var serverId: String? = null
    private var channelId: String? = null
    /**
     * Null until setChannelInfo or setChatRoomInfo runs; while it is null, joining, quitting and
     * every send do nothing.
     */
    private var chatRoomId: String? = null

    /**
     * Kept so the observer can be removed from the previous server's roles before observeRoles
     * subscribes again, and when the fragment is destroyed.
     */
    private var roleLiveData: LiveData<List<ServerRoleItem>>? = null

    /**
     * Attached to outgoing text and media messages; it stays null until roleObserver accepts a
     * list for the current server.
     */
    private var roleList: List<ServerRoleItem>? = null

    /**
     * Accepts a role list only when its first item's server_id equals serverId, so a delivery for
     * server "B" while serverId is "A" is ignored. An empty list yields null and is only taken
     * when serverId is also null.
     */
    private val roleObserver = Observer<List<ServerRoleItem>> { roles ->
        val serverIdFromRoles = roles?.firstOrNull()?.server_id
        // 只有当传入的角色列表与当前频道所属的服务器ID相同时，才更新角色列表
        if (serverIdFromRoles == this.serverId) {
            roleList = roles
        }
    }

    /**
     * Sender info built once in onCreate from the logged-in account and passed with every send; it
     * stays null when UserManager has no account.
     */
    private var userInfo: UserInfo? = null

    /**
     * 键盘弹起时，聊天列表需要滚动的偏移量
     */
    private var scrollOffset = 0

    /**
     * Host-supplied handlers for the mic, sound and press-to-talk controls. They are read when the
     * event fires, so they can be set before or after initViews; while unset, a click does nothing
     * and a long-press start reports false.
     */
    private var micClickListener: ((View) -> Unit)? = null
    private var voiceClickListener: ((View) -> Unit)? = null
    private var pressStartListener: ((View) -> Boolean)? = null // 注意：参数是 View
    private var pressEndListener: ((View) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserManager.getUserInfo()?.let {
            userInfo = MessageConverter.userInfoFromAccount(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_voice_chat_room, container, false)
    }

    /**
     * Unhooks the role LiveData and the message cache listener before leaving the chat room;
     * quitChatRoom2 may keep the room joined for the floating window, but this fragment no longer
     * receives its updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeRoleObserver()
        MessageCache.INSTANCE.removeMessageUpdateListener(messageUpdateListener)
        quitChatRoom2()
    }

    /**
     * Rong chat room state callbacks, registered globally in joinChatRoom2; each one only logs the
     * room id and the reported state.
     */
    override fun onDestroyed(chatRoomId: String?, type: IRongCoreEnum.ChatRoomDestroyType?) {
        Log.d(logTag, "onDestroyed: $chatRoomId ${type?.message}")
    }

    override fun onError(chatRoomId: String?, coreErrorCode: IRongCoreEnum.CoreErrorCode?) {
        Log.d(logTag, "onError: $chatRoomId ${coreErrorCode?.message}")
    }

    override fun onJoined(chatRoomId: String?) {
        Log.d(logTag, "onJoined: $chatRoomId")
    }

    override fun onJoining(chatRoomId: String?) {
        Log.d(logTag, "onJoining: $chatRoomId")
    }

    override fun onQuited(chatRoomId: String?) {
        Log.d(logTag, "onQuited: $chatRoomId")
    }

    override fun onReset(chatRoomId: String?) {
        Log.d(logTag, "onReset: $chatRoomId")
    }

    /**
     * Each time the fragment resumes, the mic toggle's selected state is pushed to the RTC engine
     * as the local mute flag; initViews selects that toggle when the stored room has mike "off".
     */
    override fun onResume() {
        super.onResume()
        RtcManager.getInstance(requireContext()).muteLocalAudio(isMicSelected())
    }

    /**
     * initViews runs before the join so the list already has its layout manager and adapter when
     * the join callback loads cached messages and scrolls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化界面元素
        initViews()
        // 进入到群里
        joinChatRoom2()
    }

    /**
     * 判断当前是否为语音输入模式
     */
    val isVoiceInputMode: Boolean
        get() = PrefsHelper.instance.getInt("mmkv_key_audio_input_mode") == 1

    /**
     * 进入群聊
     */
    fun joinChatRoom2() {
        // Without a chat room id nothing is joined, so setChannelInfo or setChatRoomInfo has to be
        // called before the view is created.
        val chatRoomId = this.chatRoomId ?: return
        // Registered before the join request so the joining and joined events of this call reach
        // the logging callbacks; quitChatRoom2 clears it only after a confirmed quit.
        RongChatRoomClient.setChatRoomAdvancedActionListener(this@VoiceChatFragment)

        RongChatRoomClient.getInstance().joinChatRoom(
            chatRoomId,
            3,
            object : IRongCoreCallback.OperationCallback() {
                override fun onSuccess() {
                    Log.d(logTag, "joinChatRoom onSuccess: ")
                    // The cache listener is installed only after a successful join; on error no
                    // messages are shown or delivered.
                    initMessageObserver()
                    (activity as? VoiceManagerActivity)?.let { activity ->
                        if (activity.fromFloatWindow) {
                            // When the screen is reopened from the floating window, the messages
                            // cached while the room was held there are shown at once instead of
                            // waiting for the next cache update.
                            appendMessages(MessageCache.INSTANCE.getMessages())
                        }
                    }
                }

                override fun onError(code: IRongCoreEnum.CoreErrorCode?) {
                    Log.e(logTag, "joinChatRoom onError: ${code?.message}")
                }
            })
    }

    /**
     * 离开群聊
     */
    fun quitChatRoom2() {

        // While VoiceWindowManager still holds the voice room (kept in the floating window), the chat room stays joined
        // and the cache and listener are kept.
        if (VoiceWindowManager.roomInfo != null) {
            return
        }

        // With no chat room id there is nothing to quit.
        val chatRoomId = this.chatRoomId ?: return
        RongChatRoomClient.getInstance()
            .quitChatRoom(chatRoomId, object : IRongCoreCallback.OperationCallback() {
                override fun onSuccess() {
                    Log.d(logTag, "quitChatRoom onSuccess: ")
                    // The cache is cleared and the global action listener removed only once the
                    // quit succeeds; on error both stay as they were.
                    MessageCache.INSTANCE.clearMessages()
                    RongChatRoomClient.setChatRoomAdvancedActionListener(null)
                }

                override fun onError(code: IRongCoreEnum.CoreErrorCode?) {
                    Log.e(logTag, "quitChatRoom onError: ${code?.message}")
                }
            })
    }

    /**
     * Does nothing when no roles have been observed; observeRoles calls it before replacing
     * roleLiveData, so only the latest LiveData keeps the observer.
     */
    fun removeRoleObserver() {
        roleLiveData?.removeObserver(roleObserver)
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom() {
        Logger.log(logTag)
        // Picks the last adapter position and falls back to 0 for an empty list: 5 items give 4,
        // while 0 items give -1, which fails the check and becomes 0.
        val lastItemPosition = (chatAdapter.itemCount - 1).takeIf { it >= 0 } ?: 0
        // The list is looked up on each call, so nothing scrolls before the view exists or after
        // it is gone.
        val rlChatList: AutoHidePanelRecyclerView? = view?.findViewById(R.id.rl_chat_list)
        val layoutManager = rlChatList?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Jumps straight to the position without animating.
            layoutManager.scrollToPosition(lastItemPosition)
        }
    }


    /**
     * 发送输入框文本
     */
    private fun sendInputText() {

        val zmChatInputView: ZmChatInputView =
            view?.findViewById(R.id.zm_chat_input) ?: return
        // If the input has no send info or no text, the method returns before anything is sent and
        // the input keeps its contents.
        val sendInfo = zmChatInputView.getSendInfo() ?: return
        val text = sendInfo.text ?: return
        // The tips bar above the input decides the mode: its messageAction selects edit, reply, or
        // a plain message for anything else.
        val inputTipsView: InputHelperView = requireView().findViewById(R.id.input_tips_view)
        Logger.log(logTag, inputTipsView.messageAction)

        when (inputTipsView.messageAction) {
            // 编辑消息
            "action_type_edit" -> {
                // Editing needs the uid of the message held by the tips bar; without one nothing
                // is sent, but the input is still cleared at the end.
                inputTipsView.message?.messageUid?.let { messageUid ->

                    messageViewModel.editMessageExpansion(sendInfo, messageUid) { state, code, errMsg ->
                        when (state) {
                            // 编辑成功
                            1 -> {
                                // The view is looked up again because this callback runs after the
                                // request; requireView throws if the fragment's view is gone by
                                // then.
                                val _tipsView: InputHelperView =
                                    requireView().findViewById(R.id.input_tips_view)
                                Logger.log(logTag,
                                    "editMessage",
                                    "success",
                                    _tipsView.message,
                                    _tipsView.message?.expansion
                                )
                                // 更新消息内容
                                _tipsView.message?.messageUid?.let { messageId ->
                                    ImApi.updateMessageExpansion(messageId) { _chatMessage ->
                                        chatAdapter.updateMessage(_chatMessage)
                                    }
                                }
                                // 关闭编辑模式
                                _tipsView.reset()

                            }
                            // 编辑失败
                            3 -> {
                                // On failure (state 3) the tips bar stays in edit mode, and the
                                // error code is mapped to the toast text.
                                Logger.log(logTag, "editMessage", "onFailed", code, errMsg)
                                ToastUtils.show(
                                    requireContext(),
                                    ErrorMapper.map(code)
                                )

                            }
                        }
                    }
                }
            }

            // 回复消息
            "action_type_refer" -> {
                // The reply is counted before the referenced message and the chat room id are
                // checked.
                reportVoiceWordSend("reply")

                // 被回复的消息
                requireView().findViewById<InputHelperView>(R.id.input_tips_view).message
                    ?.let { message ->

                        chatRoomId?.let { chatRoomId ->

                            messageViewModel.sendTextMessage(
                                null,
                                sendInfo,
                                Conversation.ConversationType.CHATROOM.ordinal,
                                chatRoomId,
                                this.channelId,
                                text,
                                userInfo,
                                roleList,
                                null,
                                MessageConverter.referenceFrom(message)
                            ) { state, message, code, _ ->
                                message ?: return@sendTextMessage
                                // Callback states: 1 replaces the card, 2 adds the newly created
                                // card and ends reply mode, and 3 replaces the card and shows the
                                // mapped error. A null message is ignored.
                                when (state) {
                                    1 -> {
                                        updateMessage(message)
                                    }
                                    2 -> {
                                        insertMessage(message)
                                        requireView().findViewById<InputHelperView>(R.id.input_tips_view)
                                            .reset()
                                    }
                                    3 -> {
                                        updateMessage(message)
                                        ToastUtils.show(
                                            requireContext(),
                                            ErrorMapper.map(code)
                                        )
                                    }
                                }
                            }

                        }
                    }
            }

            else -> {
                // 普通消息
                chatRoomId?.let { chatRoomId ->

                    reportVoiceWordSend("word")

                    // Same call as the reply path, without a reference to another message.
                    messageViewModel.sendTextMessage(
                        null,
                        sendInfo,
                        Conversation.ConversationType.CHATROOM.ordinal,
                        chatRoomId,
                        this.channelId,
                        text,
                        userInfo,
                        roleList,
                        null
                    ) { state, message, code, _ ->
                        message ?: return@sendTextMessage
                        // Same state handling as replies, except the tips bar is left as it is;
                        // every callback then scrolls to the bottom.
                        when (state) {
                            1 -> {
                                chatAdapter.updateMessage(message)
                            }
                            2 -> {
                                insertMessage(message)
                            }
                            3 -> {
                                chatAdapter.updateMessage(message)
                                ToastUtils.show(
                                    requireContext(),
                                    ErrorMapper.map(code)
                                )
                            }
                        }
                        scrollToBottom()
                    }
                }
            }
        }
        // 清空输入框
        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.setInputText("")
    }

    /**
     * 显示按住说话按钮
     */
    fun showPressTalkButton() {
        // Shown for voice input mode when all panels close; hidePressTalkButton undoes it when the
        // keyboard opens.
        view?.findViewById<PressTalkView>(R.id.press_talk)?.visibility = View.VISIBLE
    }

    /**
     * 隐藏按住说话按钮
     */
    fun hidePressTalkButton() {
        view?.findViewById<PressTalkView>(R.id.press_talk)?.visibility = View.GONE
    }

    private fun createChatAdapter(): ChatMultiAdapter {
        // Built with the no-op click listener and this fragment as its other two arguments;
        // tapping any row hides the open panel and the keyboard.
        val adapter = ChatMultiAdapter(NoOpClickListener, this, this)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                panelSwitchHelper.hidePanelAndKeyboard()
            }
        })
        return adapter
    }

    private fun buildPanelSwitchHelper(): PanelSwitchHelper {
        val rlChatList: AutoHidePanelRecyclerView? = view?.findViewById(R.id.rl_chat_list)

        // Keeps scrollOffset current on every scroll so the content measurer below knows how much
        // empty space sits under the last message.
        rlChatList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val childCount = recyclerView.childCount
                    if (childCount > 0) {
                        val lastChildView = recyclerView.getChildAt(childCount - 1)
                        // Bottom edge of the last laid-out child. For a list 1000 tall with 100
                        // bottom padding, a last child ending at 600 leaves scrollOffset 300 of
                        // empty space, and one ending at 950 gives -50.
                        val bottomOffset = lastChildView.bottom
                        // 这里获取聊天列表的高度
                        val chatListViewHeight =
                            view?.findViewById<AutoHidePanelRecyclerView>(
                                R.id.rl_chat_list
                            )?.let {
                                // Visible height of the list without its bottom padding; if the
                                // view is gone, the offset keeps its previous value.
                                it.height - it.paddingBottom
                            } ?: return
                        // 偏移量 <=0 则表示 消息总高度小于列表展示区域高度
                        scrollOffset = chatListViewHeight - bottomOffset
                    }
                }
            }
        })

        // Builder bound to this fragment; all listeners added below go into the single helper it
        // builds.
        val builder = PanelSwitchHelper.Builder(this)
        builder.addEditTextFocusChangeListener(object : OnEditFocusChangeListener {
            override fun onFocusChange(focusView: View?, hasFocus: Boolean) {
                Log.d(logTag, "输入框是否获得焦点 : $hasFocus")
                // Gaining focus in the input scrolls to the latest message; losing focus changes
                // nothing.
                if (hasFocus) {
                    // 编辑框获得焦点时，滚动到底部
                    scrollToBottom()
                }
            }
        })

        builder.addContentScrollMeasurer(object : ContentScrollMeasurer {
            override fun getScrollDistance(height: Int): Int {
                // Distance the list content moves when a panel of the given height opens. With
                // empty space under the messages only the rest is shifted (a panel of 800 with
                // offset 300 gives 500); otherwise the full height plus 1 is used.
                return if (scrollOffset > 0) height - scrollOffset else height + 1
            }

            // The measured scrolling applies only to the chat list.
            override fun getScrollViewId(): Int {
                return R.id.rl_chat_list
            }
        })

        builder.addPanelChangeListener(object : OnPanelChangeListener {
            override fun onKeyboard() {
                Log.d(logTag, "唤起系统输入法")

                // In voice input mode the press-to-talk button is hidden while the keyboard is up
                // and shown again in onNone.
                if (isVoiceInputMode) {
                    hidePressTalkButton() // 如果是按住说话，切换键盘时需要重新隐藏
                }

                view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.setEmojiSelected(true)
                val switcher: ViewSwitcher = requireView().findViewById(R.id.chat_input_switcher)
                // The switcher flips here only when its next child is not a LinearLayout, and
                // onNone flips only when it is. With a LinearLayout as one of two children,
                // repeated keyboard events keep the other child shown and closing the panels
                // brings the LinearLayout back.
                if (switcher.nextView !is LinearLayout) {
                    switcher.showNext()
                }

            }

            override fun onNone() {
                Log.d(logTag, "隐藏所有面板")

                if (isVoiceInputMode) {
                    // Closing every panel brings back the press-to-talk button in voice input mode
                    // and scrolls to the latest message.
                    showPressTalkButton() // 隐藏面板显示语音按钮
                }

                view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.setEmojiSelected(true)
                val switcher: ViewSwitcher = requireView().findViewById(R.id.chat_input_switcher)
                if (switcher.nextView is LinearLayout) {
                    switcher.showNext()
                }
                scrollToBottom()
            }

            // Panel size changes are ignored.
            override fun onPanelSizeChange(
                panelView: IPanelView?,
                visiable: Boolean,
                width: Int,
                height: Int,
                oldWidth: Int,
                oldHeight: Int
            ) {
            }

            override fun onPanel(panelView: IPanelView?) {
                Log.d(logTag, "唤起面板 : ${panelView?.getBindingTriggerViewId()}")
                if (panelView is PanelView) {
                    // The emoji state is set false only while the emoji panel itself is open; the
                    // keyboard, other panels and closing all panels set it true.
                    if (panelView.id != R.id.panel_emoji_action) {
                        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)
                            ?.setEmojiSelected(true)
                    } else {
                        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)
                            ?.setEmojiSelected(false)
                        // The emojis are reloaded each time the emoji panel opens.
                        panelView.findViewById<ChatEmojiPanel>(R.id.chat_emoji_panel)
                            .reloadEmojis()
                    }
                }
            }
        })

        return builder.build()
    }

    // 直接查询UI状态
    fun isMicSelected(): Boolean = view?.findViewById<ImageView>(R.id.mic_toggle)?.isSelected ?: false
    /**
     * Read from the toggle's selected state; false before the view exists or after it is gone.
     */
    fun isVoiceSelected(): Boolean = view?.findViewById<ImageView>(R.id.voice_toggle)?.isSelected ?: false
    /**
     * Returns the result of the panel helper's back hook, which the back handler in initViews
     * returns as its own result.
     */
    private fun isPanelVisible(): Boolean = panelSwitchHelper.hookSystemBackByPanelSwitcher()

    /**
     * 隐藏所有面板
     */
    private fun hidePanels() {
        panelSwitchHelper.hidePanelAndKeyboard()
    }

    /**
     * 初始化消息监听
     */
    private fun initMessageObserver() {

        // 接收数据
        MessageCache.INSTANCE.setMessageUpdateListener(messageUpdateListener)
    }

    /**
     * Held in a field so onDestroy can unregister the same instance. Each update runs on the
     * fragment's lifecycleScope, which uses the main thread and is cancelled when the fragment is
     * destroyed, before it touches the adapter.
     */
    private val messageUpdateListener: (List<Message>) -> Unit = { messages ->
        lifecycleScope.launch {
            appendMessages(messages)
        }
    }

    fun initViews() {

        // 设置长按说话按钮的监听器
        view?.findViewById<PressTalkView>(R.id.press_talk)?.setLongPressStartListener { view ->
            pressStartListener?.invoke(view) ?: false
        }

        // Long-press start and end are forwarded to the host's listeners; with no start listener
        // the start reports false.
        view?.findViewById<PressTalkView>(R.id.press_talk)?.setLongPressEndListener { view ->
            pressEndListener?.invoke(view)
        }


        // 返回键监听
        addDispose(object : BackDispose {
            // A back press is handed to the panel helper first.
            override fun onBackPressed(): Boolean = isPanelVisible()
        })

        // 发送按钮
        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.apply {

            // The text is sent first, and the panels and keyboard are hidden afterwards.
            this.getSendButton().setOnClickListener {
                sendInputText()
                hidePanels()
            }

        }

        // 聊天输入框监听
        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)
            ?.setChatInputListener(object : ZmChatInputView.ChatInputListener {
                // Mirrors the typed text into the fake_chat view, falling back to its hint string
                // when the input is empty.
                override fun onTextChanged(text: CharSequence?) {
                    if (!text.isNullOrEmpty()) {
                        view?.findViewById<TextView>(R.id.fake_chat)?.text = text
                    } else {
                        view?.findViewById<TextView>(R.id.fake_chat)?.setText(R.string.fake_chat_hint)
                    }
                }

                override fun onCharInput(inputChar: Char) {
                    val serverId = this@VoiceChatFragment.serverId
                    val channelId = this@VoiceChatFragment.channelId
                    // Only a typed '#' with both server and channel ids opens the mention list,
                    // with type 1; any other character or a missing id gives null, and the rest is
                    // skipped.
                    val params = if (inputChar == '#' && serverId != null && channelId != null) {
                        MentionParams(serverId, channelId, 1)
                    } else {
                        null
                    }
                    val dialog = params?.let { MentionListDialog.newInstance(it.type, it) }
                    dialog?.setOnMentionSelectedListener { mention ->
                        if (mention != null) {
                            // A mention that yields no span inserts nothing.
                            MentionSpanFactory.create(requireContext(), mention)?.let { span ->
                                view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)
                                    ?.insertMention(span)
                            }
                        }
                        // After any selection, including a null one, the keyboard is reopened
                        // through the panel helper 200 ms later.
                        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.postDelayed({
                            panelSwitchHelper.toKeyboardState()
                        }, 200L)
                    }
                    dialog?.show(parentFragmentManager, "MentionListDialog")
                }

                // Clearing the input hides the cmd_list view.
                override fun onClear() {
                    view?.findViewById<RecyclerView>(R.id.cmd_list)?.visibility = View.GONE
                }
            })

        // 伪造输入框点击事件
        view?.findViewById<TextView>(R.id.fake_chat)?.setOnClickListener {
            // Tapping the placeholder switches the tips bar to the default type with no message
            // and focuses the real input.
            setTipsType("action_type_default", null)
        }

        // 设置聊天列表
        view?.findViewById<AutoHidePanelRecyclerView>(R.id.rl_chat_list)?.apply {
            // Vertical list in top-to-bottom order, so new cards land at the end where
            // scrollToBottom jumps.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = chatAdapter
            itemAnimator = null  // 禁用默认动画
            // 设置面板管理器
            setPanelSwitchHelper(panelSwitchHelper)
        }

        // Sets this fragment as the adapter's listener, receiving the ChatMultiAdapter.Listener
        // callbacks implemented at the end of this class.
        chatAdapter.listener = this

        /* 点击底部快捷操作面板的回调监听 */
        view?.findViewById<ChatActionPanel>(R.id.chat_action_panel)
            ?.resetActionsDefault()
        // Action type 8 picks images, 9 picks videos and 10 adds "@" to the input; other types are
        // ignored.
        view?.findViewById<ChatActionPanel>(R.id.chat_action_panel)
            ?.setOnActionClickListener { _, actionBean ->
                when (actionBean.type) {
                    8 -> {
                        // Picked images are sent with isOriginalPicture false and videos with
                        // true.
                        pickMedia(PictureMimeType.ofImage()) { list ->
                            sendMediaMessages(isOriginalPicture = false, list = list)
                        }
                    }
                    9 -> {
                        pickMedia(PictureMimeType.ofVideo()) { list ->
                            sendMediaMessages(isOriginalPicture = true, list = list)
                        }
                    }
                    10 -> {
                        // 艾特某人
                        view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)
                            ?.appendText("@")
                    }
                    else -> {}
                }
            }

        // 表情点击回调
        view?.findViewById<ChatEmojiPanel>(R.id.chat_emoji_panel)
            ?.setOnActionClickListener { _, emojiBean ->
                Logger.log(logTag, view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.getInputText())
                // The tapped emoji is appended as its name passed through the emoji_wrap format
                // string.
                view?.findViewById<ZmChatInputView>(R.id.zm_chat_input)?.let { inputView ->
                    val emojiName = String.format(
                        getString(R.string.emoji_wrap),
                        emojiBean.name
                    )
                    inputView.appendText(emojiName)
                }

                Logger.log(logTag, emojiBean.name)
            }

        // 设置麦克风和声音按钮的静音状态
        VoiceWindowManager.roomInfo?.let {
            // Restores the toggles from the stored room: a mike or sound value of "off" marks the
            // matching toggle selected, and any other value, null included, leaves it unchanged.
            if (it.mike.equals("off")) {
                view?.findViewById<ImageView>(R.id.mic_toggle)?.isSelected = true
            }
            if (it.sound.equals("off")) {
                view?.findViewById<ImageView>(R.id.voice_toggle)?.isSelected = true
            }
        }

        // 设置麦克风按钮点击事件
        view?.findViewById<ImageView>(R.id.mic_toggle)?.setOnClickListener { micClickListener?.invoke(it) }

        // 设置静音按钮点击事件
        view?.findViewById<ImageView>(R.id.voice_toggle)?.setOnClickListener { voiceClickListener?.invoke(it) }

    }

    /**
     * 设置麦克风点击监听器
     */
    fun setMicClickListener(listener: (View) -> Unit) {
        micClickListener = listener
    }

    /**
     * 设置语音点击监听器
     */
    fun setVoiceClickListener(listener: (View) -> Unit) {
        voiceClickListener = listener
    }

    /**
     * 设置语音按钮长按结束监听器
     */
    fun setPressEndListener(listener: (View) -> Unit) {
        pressEndListener = listener
    }

    /**
     * 设置语音按钮长按开始监听器
     */
    fun setPressStartListener(listener: (View) -> Boolean) {
        pressStartListener = listener
    }

    /**
     * Only the voice toggle's selected state changes.
     */
    fun setVoiceState(isHeadphoneOn: Boolean, animate: Boolean = true) {
        view?.findViewById<ImageView>(R.id.voice_toggle)?.isSelected = isHeadphoneOn
    }

    /**
     * Sets the mic toggle's selected and enabled states together; while disabled, it stops taking
     * clicks.
     */
    fun setMicState(isMicOn: Boolean, enabled: Boolean = true) {
        view?.findViewById<ImageView>(R.id.mic_toggle)?.isSelected = isMicOn
        view?.findViewById<ImageView>(R.id.mic_toggle)?.isEnabled = enabled
    }

    /**
     * 同步消息列表，完成后滚动到底部
     */
    private fun appendMessages(messages: List<Message>) {

        // 同步数据
        val list = MessageConverter.toChatMessages(messages).toMutableList<Any>()
        // Replaces the adapter contents with the converted list, diffing against the current rows,
        // and scrolls to the bottom once the diff has been applied.
        chatAdapter.setDiffNewData(list) { scrollToBottom() }
    }

    /**
     * 新的消息来啦，加入消息列表中
     */
    private fun insertMessage(message: ChatMessage<*>) {
        // The card is added at the end of the adapter, and its Rong message, when present, is also
        // stored in MessageCache so later cache loads, such as reopening from the floating window,
        // include it.
        chatAdapter.addData(message)

        // 历史消息
        message.rcMessage?.let {
            MessageCache.INSTANCE.addMessage(it)
        }
    }

    /**
     * 从列表中移除消息后重新加入
     */
    private fun reinsertMessage(message: ChatMessage<*>?) {
        if (message != null) {
            // Moves a card to the end of the list and adds it to the cache again; null is ignored.
            chatAdapter.removeMessage(message)
            insertMessage(message)
        }
    }

    /**
     * 更新当前的聊天室消息
     */
    private fun updateMessage(message: ChatMessage<*>) {
        chatAdapter.updateMessage(message)
    }

    /**
     * Free-mode voice channel: the chat room id is derived as serverId_channelId, so "s1" and "c9"
     * give "s1_c9", and the server's roles are observed.
     */
    fun setChannelInfo(serverId: String, channelId: String) {
        channelType = VoiceMode.MODE_FREE
        this.serverId = serverId
        this.channelId = channelId
        this.chatRoomId = "${serverId}_$channelId"

        // 仅语音频道需要监听角色
        observeRoles(serverId)
    }

    /**
     * Host-mode room: the chat room id is used as given and roles are not observed here, so
     * roleList keeps whatever it last held.
     */
    fun setChatRoomInfo(serverId: String, channelId: String, chatRoomId: String) {
        channelType = VoiceMode.MODE_HOST
        this.serverId = serverId
        this.channelId = channelId
        this.chatRoomId = chatRoomId
    }

    fun observeRoles(serverId: String) {
        // Needs a logged-in user id; without one the previous observer stays attached.
        UserManager.getUserInfo()?.uid?.let { userId ->
            // 在设置新的LiveData之前，移除旧的观察者
            removeRoleObserver()
            roleLiveData = ServerRepositoryManager.getOrCreateRepository(serverId).member.observeRoles(userId)
            // Observed with the fragment as owner, so this may run before the view exists and
            // stops with the fragment's lifecycle.
            roleLiveData?.observe(this, roleObserver)
        }
    }

    /**
     * 更新多媒体消息的上传进度
     */
    private fun updateMediaProgress(messageId: Int, progress: Int) {
        // Scans every row for the video card with this message id, sets its progress and rebinds
        // only that row with the "uploading" payload; callers convert the id with toInt.
        chatAdapter.data
            .forEachIndexed { index, item ->
                val itemMessageId = (item as? ChatMessage<*>)?.messageId
                if (itemMessageId != null && itemMessageId == messageId && item is SightCard) {
                    Log.d(logTag, "updateMediaMessageProgress: $progress")
                    item.setProgress(progress)
                    chatAdapter.notifyItemChanged(index, "uploading")
                }
            }
    }

    ///---------------------------- 消息发送 ------------------------------//

    /**
     * 选择图片或视频
     */
    private fun pickMedia(mimeType: Int, onSelected: (List<MediaFile>) -> Unit) {

        // Opens the picker for the given MIME type and converts the chosen LocalMedia into
        // MediaFile items for the caller.
        MediaPicker.pick(
            requireActivity(),
            mimeType,
            object : MediaPickCallback<List<LocalMedia>> {
                override fun onSuccess(result: List<LocalMedia>) {
                    onSelected.invoke(MessageConverter.mediaFilesFrom(result))
                }

                // When permission is denied, a dialog explains storage access, and its confirm
                // button runs the callback that opens settings.
                override fun onPermissionDenied(showSettings: () -> Unit) {
                    val dialogBuilder = TipDialogBuilder(requireActivity())
                    val title = requireActivity()
                        .getString(R.string.chat_storage_permission_title)
                    dialogBuilder.setTitle(title)
                    dialogBuilder.setMessage(PermissionText.storage(requireActivity()))
                    dialogBuilder.setOnConfirm {
                        showSettings()
                    }
                    dialogBuilder.create().show()
                }
            })
    }

    /**
     * 发送图片或视频
     */
    private fun sendMediaMessages(isOriginalPicture: Boolean, list: List<MediaFile>?) {
        // Each file is sent in its own call with a one-item list, so each gets its own card and
        // callbacks; with a null list or no chat room id nothing is sent.
        list?.forEach { source ->
            chatRoomId?.let { chatRoomId ->

                // 上传并发送图片或视频
                ImApi.sendMediaMessages(
                    Conversation.ConversationType.CHATROOM.ordinal,
                    chatRoomId,
                    null,
                    listOf(source),
                    userInfo,
                    roleList,
                ) { state, iCard, current, code, errMsg ->
                    when (state) {
                        // State 1 is success: a video card is set to 100 percent and counted as
                        // "video", and anything else is counted as "pic".
                        1 -> {
                            Log.d(logTag, "sendMediaMessage success: ${iCard.rcMessage}")
                            if (iCard is SightCard) {
                                iCard.setProgress(100)
                                reportVoiceWordSend("video")
                            } else {
                                reportVoiceWordSend("pic")
                            }
                            chatAdapter.updateMessage(iCard) // 更新卡片内容
                        }
                        2 -> {
                            // State 2 adds the new card to the list and to the cache.
                            insertMessage(iCard)
                        }
                        3 -> {
                            Log.d(logTag, "sendMediaMessage failed: $code $errMsg")
                            chatAdapter.updateMessage(iCard) // 更新卡片内容
                            ToastUtils.show(
                                requireContext(), ErrorMapper.map(code)
                            )
                        }
                        // State 4 carries upload progress in current for the card's message id;
                        // state 5 is a cancel and only logs.
                        4 -> {
                            iCard.messageId?.let {
                                updateMediaProgress(
                                    messageId = it.toInt(),
                                    progress = current,
                                )
                            }
                        }
                        5 -> {
                            Log.d(logTag, "sendMediaMessage cancel: ")
                        }
                    }
                    // Every callback, progress included, scrolls to the bottom.
                    scrollToBottom()
                }
            }
        }
    }

    /**
     * 设置输入提示类型，并让输入框获得焦点
     */
    private fun setTipsType(type: String, message: ChatMessage<*>?) {

        // Focus is requested first, then the tips bar is set to the given type and message.
        val zmChatInputView: ZmChatInputView? =
            view?.findViewById(R.id.zm_chat_input)
        // 获取焦点
        zmChatInputView?.requestFocus()

        requireView().findViewById<InputHelperView>(R.id.input_tips_view)
            .setTipsType(type, message)
    }

    /**
     * 统计语音频道发送数量
     */
    private fun reportVoiceWordSend(type: String) {
        // Counts a sent message for analytics with the room's user count; when the activity is not
        // a VoiceManagerActivity, the count is the text "null".
        val event = Analytics.create("zmsj_voice")
        event.setEvent("voice_word_send")
        event.setLabel(type)
        event.setCount((activity as? VoiceManagerActivity)?.getUserCount().toString())
        event.setChannelName(VoiceWindowManager.channelItem?.originData?.title)
        event.setChannelId(channelId)
        event.setServerId(serverId)
        event.send()
    }

    ///---------------------------- 消息回调接口 ------------------------------//

    override fun onItemRecalled(iCard: ChatMessage<*>) {
        // Resends the recalled card's Rong message; a card without one is ignored.
        iCard.rcMessage?.let { message ->
            ImApi.resendMessage(message) { currentState, iCard, current, _, _ ->
                when (currentState) {
                    // 同步图片到本地成功
                    1 -> {
                        // State 1 marks a video card complete and refreshes its row.
                        if (iCard is SightCard) {
                            iCard.setProgress(100)
                        }
                        updateMessage(iCard) // 更新卡片内容
                    }
                    2 -> {
                        // State 2 moves the card to the end of the list and adds it to the cache
                        // again.
                        reinsertMessage(iCard)
                    }
                    3 -> {
                        updateMessage(iCard) // 更新卡片内容
                    }
                    // 更新进度
                    4 -> {
                        // State 4 forwards upload progress to the matching video row; unlike
                        // sending, no callback here scrolls the list.
                        iCard.messageId?.let {
                            updateMediaProgress(
                                messageId = it.toInt(),
                                progress = current,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletions, selection-count changes and item actions are accepted and ignored.
     */
    override fun onItemDeleted(iCard: ChatMessage<*>) {}

    /**
     * Selecting a card makes it the reply target and focuses the input.
     */
    override fun onItemSelected(iCard: ChatMessage<*>) {
        setTipsType(
            "action_type_refer", iCard
        )
    }

    override fun onSelectionCountChanged(count: Int) {

    }

    override fun onItemAction(iCard: ChatMessage<*>, url: CharSequence) {}
}
