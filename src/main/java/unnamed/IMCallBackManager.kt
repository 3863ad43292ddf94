/*
 * Registers custom message classes and IM SDK listeners, then routes every incoming message along
 * two paths inside one listener. receiveMessage turns the message into a ChatMessageEvent on
 * MessageStore.eventBus and fires notifications, while a switch on objectName broadcasts ZM
 * content locally and handles join requests and pushed post events. Shared state in loading and
 * wasUnread tracks whether the SDK is still delivering a backlog. RefreshRunnable runs on
 * HandlerManager.handler once that backlog drains or after connecting; it announces that loading
 * finished and clears loading. Recalls, read-status syncs, expansion updates and connection
 * changes are forwarded as events; register must run before any of this happens.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.common.utils.AppLifecycleChecker
import com.obdario.sj.im.messageType.BlockMessage
import com.obdario.sj.im.messageType.LuckDrawEnrollMessage
import com.obdario.sj.im.messageType.LuckDrawOwnResultMessage
import com.obdario.sj.im.messageType.LuckDrawResultMessage
import com.obdario.sj.im.messageType.MultiMediaMessage
import com.obdario.sj.im.messageType.SendRoleTextMessage
import com.obdario.sj.im.messageType.ZMAudioChl
import com.obdario.sj.im.messageType.ZMChannelMember
import com.obdario.sj.im.messageType.ZMChannelMsg
import com.obdario.sj.im.messageType.ZMChannelProfile
import com.obdario.sj.im.messageType.ZMCombineMessage
import com.obdario.sj.im.messageType.ZMContact
import com.obdario.sj.im.messageType.ZMNewPost
import com.obdario.sj.im.messageType.ZMPostEventNtf
import com.obdario.sj.im.messageType.ZMServCmp
import com.obdario.sj.im.messageType.ZMServMember
import com.obdario.sj.im.messageType.ZMServProfile
import com.obdario.sj.im.messageType.ZMServRole
import com.obdario.sj.im.messageType.ZMSysMsg
import com.obdario.sj.im.messageType.ZMUserProfile
import io.rong.imlib.ChannelClient
import io.rong.imlib.IConversationChannelListener
import io.rong.imlib.IRongCoreListener
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UnknownMessage
import io.rong.message.RecallNotificationMessage
import io.rong.message.SightMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object IMCallBackManager {
    val logger = Logger(IMCallBackManager::class.java.simpleName)
    /**
     * Set to true by any callback that reports messages still left, and cleared only by
     * RefreshRunnable. While it is true, events built by mockPrivateChat and handlePostEventNtf
     * carry isResumed = false.
     */
    var loading = false
    /**
     * Holds whether the previous callback had left > 0, so updateRefreshState reacts only to the
     * change between batches and not to every message.
     */
    private var wasUnread: Boolean = false
    /**
     * A single instance, so removeCallbacks can find and cancel any pending post of it by
     * identity.
     */
    private object RefreshRunnable : Runnable {
        override fun run() {
            logger.debug("notifyRefreshState", "send")
            // The action string is used both as the bus key and as the posted value.
            LiveDataBus.with<String>("com.obdario.sj.im.ImCallBackManager.ACTION_FINISH_LOADING")
                .postValue("com.obdario.sj.im.ImCallBackManager.ACTION_FINISH_LOADING")
            // Reset only here, after the delay, so messages delivered during the delay still count
            // as loading.
            loading = false
        }
    }
    private val refreshRunnable: Runnable = RefreshRunnable

    fun register(context: Context) {
        // Registers the custom content classes so received content can be decoded into them. The
        // else branch below skips content that still arrives as UnknownMessage.
        RongCoreClient.registerMessageType(
            listOf(
                ZMChannelMember::class.java,
                ZMSysMsg::class.java,
                ZMUserProfile::class.java,
                ZMContact::class.java,
                ZMChannelMsg::class.java,
                ZMChannelProfile::class.java,
                ZMServProfile::class.java,
                ZMServRole::class.java,
                ZMServMember::class.java,
                ZMServCmp::class.java,
                ZMAudioChl::class.java,
                SightMessage::class.java,
                MultiMediaMessage::class.java,
                SendRoleTextMessage::class.java,
                LuckDrawEnrollMessage::class.java,
                LuckDrawOwnResultMessage::class.java,
                LuckDrawResultMessage::class.java,
                ZMNewPost::class.java,
                ZMPostEventNtf::class.java,
                LuckDrawResultMessage::class.java,
                BlockMessage::class.java,
                ZMCombineMessage::class.java,
            )
        )
        RongCoreClient.setOnReceiveMessageListener(object : IRongCoreListener.OnReceiveMessageWrapperListener() {
            override fun onReceived(
                message: Message, left: Int, isHistory: Boolean, offline: Boolean
            ): Boolean {
                // Runs before the try block, so a message whose handling throws still advances the
                // backlog tracking.
                updateRefreshState(isHistory, left)
                logger.log(offline, "[$isHistory-$left]", message.objectName)
                logger.log(message.targetId, "-+-", message.channelId, MessageUtils.describe(message))
                try {
                    // Runs first for every message. If it throws, the broadcasts below are skipped
                    // for that message, because both share the same try.
                    receiveMessage(message, offline)
                    when (message.objectName) {
                        "ZM_SysMsg" -> {
                            // Overwrites extra with the uId and destructTime with the sent time.
                            // mockPrivateChat later logs these fields and passes destructTime as
                            // the time of the inserted copy.
                            message.content?.extra = message.uId
                            message.content?.destructTime = message.sentTime
                            // The broadcast comes before the JoinRequest check, so every ZM_SysMsg
                            // is broadcast whatever its action or conversation type.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                Intent("com.obdario.sj.lc.message")
                                    .putExtra("extra_zm_message", message.content)
                            )
                            val zmMessage = message.content
                            // Only a JoinRequest arriving in a group conversation is copied into
                            // the private system chat.
                            if (zmMessage is ZMSysMsg && zmMessage.action == "JoinRequest" && message.conversationType == Conversation.ConversationType.GROUP) {
                                mockPrivateChat(zmMessage)
                            }
                        }

                        "ZM_NewPost" -> {
                            val zmMessage = message.content
                            logger.log("ZMMessage", "onReceived: [${message.objectName}] $zmMessage")

                            (zmMessage as? ZMNewPost)?.server_id = message.targetId
                            (zmMessage as? ZMNewPost)?.channel_id = message.channelId
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                Intent("com.obdario.sj.lc.message")
                                    .putExtra("extra_zm_message", zmMessage)
                            )
                        }

                        "ZM_PostEventNtf" -> {
                            val zmMessage = message.content
                            logger.log("ZMMessage", "onReceived: [${message.objectName}] $zmMessage")

                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                Intent("com.obdario.sj.lc.message")
                                    .putExtra("extra_zm_message", message.content)
                            )
                            // Only post events with is_push equal to 1 go on to a chat event and a
                            // possible notification; all others are just broadcast.
                            if (zmMessage is ZMPostEventNtf && 1 == zmMessage.is_push) {
                                handlePostEventNtf(message)
                            }
                        }

                        else -> if (message.objectName.startsWith("ZM")) {
                            val zmMessage = message.content
                            Log.d("ZMMessage", "onReceived: [${message.objectName}] $zmMessage")
                            if (zmMessage !is UnknownMessage) LocalBroadcastManager.getInstance(
                                context
                            ).sendBroadcast(
                                Intent("com.obdario.sj.lc.message")
                                    .putExtra("extra_zm_message", zmMessage)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are printed and swallowed, and the listener still returns true
                    // below.
                    e.printStackTrace()
                }
                return true
            }
        })
        RongIMClient.setConnectionStatusListener(ConnectionStatusListener)
        RongIMClient.setOnRecallMessageListener(RecallListener)
        RongIMClient.getInstance().setMessageExpansionListener(
            object : RongIMClient.MessageExpansionListener {
                override fun onMessageExpansionRemove(keys: MutableList<String>, message: Message?) {
                    Log.d("TAG", "onMessageExpansionRemove: $keys")
                }

                override fun onMessageExpansionUpdate(
                    result: MutableMap<String, String>, message: Message
                ) {
                    Log.d("TAG", "onMessageExpansionUpdate: $result")
                    // Forwards the changed key/value map along with the message as an
                    // ExpansionEvent. Removals are only logged.
                    handleExpansionUpdate(message, result)
                }
            }
        )
        ChannelClient.getInstance().setSyncConversationReadStatusListener(ReadStatusListener)
    }

    /**
     * Schedules the finish-loading event once no more messages are left to receive.
     */
    private fun updateRefreshState(isHistory: Boolean, left: Int) {
        // Example: a backlog arriving with left = 3, 2, 1, 0. The first call cancels any pending
        // refresh; the call with left = 0 schedules it one second later. A lone message with left
        // = 0 after idle schedules nothing and leaves loading unchanged.
        val now = left > 0
        if (now) {
            loading = true
        }

        if (wasUnread && !now) {
            logger.debug("notifyRefreshState", "post")
            val handler = HandlerManager.handler
            // Removing before posting keeps at most one refresh pending, so each drained batch
            // restarts the one-second wait.
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 1000L)
        }

        if (!wasUnread && now) {
            logger.debug("notifyRefreshState", "cancel")
            val handler = HandlerManager.handler
            // A new batch started, so a refresh scheduled by the previous batch or by a connect is
            // dropped. loading is already true from the step above.
            handler.removeCallbacks(refreshRunnable)
        }

        wasUnread = now
    }

    private object RecallListener : RongIMClient.OnRecallMessageListener {
        override fun onMessageRecalled(message: Message, recallNotification: RecallNotificationMessage): Boolean {
            logger.log("RCIMClientModule")
            postRecalledMessage(message)
            return false
        }
    }

    private fun postRecalledMessage(message: Message) {
        logger.log(message.uId, message.objectName)
        // Rewrites the objectName on the message object itself, so the event identifier becomes
        // "RC:RcNtf" when the content is a recall notification.
        if (message.content is RecallNotificationMessage) {
            message.objectName = "RC:RcNtf"
        }
        MessageStore.eventBus.post(
            ChatMessageEvent(
                conversationType = message.conversationType.value,
                targetId = message.targetId,
                channelId = message.channelId,
                messageId = message.messageId,
                identifier = message.objectName,
                isAtMe = MessageCardConverter.toMessageCard(message)?.isAtMe(),
                rcMessage = message
            )
        )
    }

    private object ReadStatusListener : IConversationChannelListener.ConversationChannelSyncConversationReadStatusListener {
        override fun onSyncConversationReadStatus(
            type: Conversation.ConversationType?, targetId: String?, channelId: String?
        ) {
            logger.debug("clearUnread", type, targetId, channelId)
            // All three values are required; a sync with any of them null is logged and dropped.
            if (type != null && targetId != null && channelId != null) {
                MessageStore.eventBus.emit(ReadStatusEvent(type, targetId, channelId))
            }
        }
    }

    /**
     * Suppresses the warning about the explicit MessageContent cast below.
     */
    @Suppress("USELESS_CAST")
    private fun mockPrivateChat(zmMessage: ZMSysMsg) {
        Logger.log("Srfr", zmMessage.extra, zmMessage.destructTime)
        // One fixed id serves as both the target and the sender of the inserted private
        // conversation.
        val pId = "SysUsrMsg"
        val pName = "消息通知"
        // Sets this sender info on the content itself, so the inserted copy shows the fixed id and
        // name.
        zmMessage.userInfo = MessageCardConverter.buildRcUserInfo(pId, pName, "")
        // Waits 500 ms on the main thread before inserting the copy. The time passed in is the
        // sent time stored in destructTime by the ZM_SysMsg branch.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500L)
            ChatHelper.insertIncomingMessage2(
                Conversation.ConversationType.PRIVATE.value,
                pId,
                pId,
                zmMessage as MessageContent,
                zmMessage.destructTime
            ) {
                // A null insert result ends the work silently: no event and no notification.
                if (it != null) {
                    it.rcMessage?.let { rcMessage ->
                        MessageStore.eventBus.dispatch(
                            ChatMessageEvent(
                                conversationType = rcMessage.conversationType.value,
                                targetId = rcMessage.targetId,
                                channelId = rcMessage.channelId,
                                messageId = rcMessage.messageId,
                                identifier = rcMessage.objectName,
                                isAtMe = it.isAtMe(),
                                rcMessage = rcMessage,
                                isResumed = AppLifecycleChecker.isResumed() && !loading
                            )
                        )
                        // Sent whether or not the app is in the foreground, unlike the check in
                        // handlePostEventNtf.
                        NotificationSender.sendNotification(rcMessage)
                    }
                }
            }
        }
    }

    private fun handlePostEventNtf(zmMessage: Message) {
        (zmMessage.content as? ZMPostEventNtf)?.let { msg ->
            Logger.log("Srfr", msg.extra, msg.destructTime)
            // The sender shown is the conversation target id, named by the post title, with the
            // server cover or "" when there is none.
            msg.userInfo = MessageCardConverter.buildRcUserInfo(
                zmMessage.targetId,
                msg.postMessageTitle,
                msg.server_cover ?: ""
            )
            GlobalScope.launch(Dispatchers.Main) {
                delay(500L)
                MessageStore.eventBus.dispatch(
                    ChatMessageEvent(
                        conversationType = zmMessage.conversationType.value,
                        targetId = zmMessage.targetId,
                        channelId = zmMessage.channelId,
                        messageId = zmMessage.messageId,
                        identifier = zmMessage.objectName,
                        isAtMe = zmMessage.content?.mentionedInfo?.mentionedUserIdList?.contains(UserInfoHolder.currentUserId)
                            ?: false,
                        rcMessage = zmMessage,
                        isResumed = AppLifecycleChecker.isResumed() && !loading
                    )
                )
                // A system notification appears only when the app is not resumed. Its uri is built
                // from the userInfo set above.
                if (!AppLifecycleChecker.isResumed()) {
                    NotificationSender.showNotification(
                        msg.postMessageTitle,
                        ChatHelper.describeContent(zmMessage.content),
                        NotificationSender.makePrivateUri2(
                            msg.userInfo.userId, msg.userInfo.name, msg.postMessageTitle
                        )
                    )
                }
            }
        }
    }

    private fun handleExpansionUpdate(message: Message, result: Map<String, String>) {
        MessageStore.eventBus.emit(ExpansionEvent(message, result))
    }

    /**
     * Starts true and is set to false by the first delayed dispatch to finish. Example: messages
     * arriving within the first four seconds each get their own four-second delay; once the first
     * one fires, later messages dispatch at once.
     */
    var asyncEnabled = true

    /**
     * Dispatches a received message; while [asyncEnabled] is set, the event is delayed
     * and the delayed path switches itself off.
     */
    private fun receiveMessage(
        rcMessage: Message,
        isOffline: Boolean
    ) {
        val identifier = rcMessage.objectName
        // Every "ZM_"-prefixed message except ZM_SysMsg stops here: no event and no notification.
        // Those are handled only by the broadcast switch in register.
        if (identifier.startsWith("ZM_") && rcMessage.objectName != "ZM_SysMsg") {
            return
        }
        logger.log("postMessage", rcMessage.messageId, rcMessage.objectName)
        // Chatroom messages are emitted at once with isResumed = false. The return skips both
        // notification steps.
        if (rcMessage.conversationType == Conversation.ConversationType.CHATROOM) {
            MessageStore.eventBus.emit(
                ChatMessageEvent(
                    conversationType = rcMessage.conversationType.value,
                    targetId = rcMessage.targetId,
                    channelId = rcMessage.channelId,
                    messageId = rcMessage.messageId,
                    identifier = identifier,
                    isAtMe = MessageCardConverter.toMessageCard(rcMessage)?.isAtMe(),
                    rcMessage = rcMessage,
                    isResumed = false
                )
            )
            return
        } else {
            if (asyncEnabled) {
                // A fresh scope is created for each message and is not tied to any lifecycle. The
                // foreground check inside runs after the delay.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(4000L)
                    asyncEnabled = false
                    MessageStore.eventBus.dispatch(
                        ChatMessageEvent(
                            conversationType = rcMessage.conversationType.value,
                            targetId = rcMessage.targetId,
                            channelId = rcMessage.channelId,
                            messageId = rcMessage.messageId,
                            identifier = identifier,
                            isAtMe = MessageCardConverter.toMessageCard(rcMessage)?.isAtMe(),
                            rcMessage = rcMessage,
                            isResumed = AppLifecycleChecker.isResumed() && !isOffline
                        )
                    )
                }
            } else {
                MessageStore.eventBus.dispatch(
                    ChatMessageEvent(
                        conversationType = rcMessage.conversationType.value,
                        targetId = rcMessage.targetId,
                        channelId = rcMessage.channelId,
                        messageId = rcMessage.messageId,
                        identifier = identifier,
                        isAtMe = MessageCardConverter.toMessageCard(rcMessage)?.isAtMe(),
                        rcMessage = rcMessage,
                        isResumed = AppLifecycleChecker.isResumed() && !isOffline
                    )
                )
            }
        }
        // Notification calls run immediately even when the event above is still delayed. The
        // sender check leaves out the user's own messages that arrive online.
        if (!isOffline && rcMessage.senderUserId != UserInfoHolder.currentUserId) {
            NotificationSender.sendNotification(rcMessage)
        }
        if (!isOffline) {
            // Runs for every online non-chatroom message, including the user's own.
            MessageNotifier.notify(rcMessage)
        }
    }

    private object ConnectionStatusListener : RongIMClient.ConnectionStatusListener {
        override fun onChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
            // Every status is emitted to the bus before the CONNECTED check.
            MessageStore.eventBus.emit(status)
            logger.log("insertIncomingMessage", status)
            when (status) {
                // On connect, finish-loading is scheduled two seconds out, replacing any pending
                // run. If a backlog starts within those two seconds, updateRefreshState cancels it
                // and schedules it again when the backlog drains.
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> {
                    val handler = HandlerManager.handler
                    handler.removeCallbacks(refreshRunnable)
                    handler.postDelayed(refreshRunnable, 2000L)
                }
                else -> {}
            }
        }
    }
}
