package unnamed

import android.content.Context
import io.rong.imlib.ChannelClient
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HistoryMessageOption
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.GIFMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import com.obdario.sj.im.messageType.MultiMediaMessage
import com.obdario.sj.viewmodel.ConversationViewModel
import com.obdario.sj.im.messageType.ZMCombineMessage
import com.obdario.sj.im.messageType.LuckDrawEnrollMessage
import com.obdario.sj.im.messageType.ZMSysMsg

/**
 * The app's IM facade: sets the IM client up with the stored app key and the backend's IM service,
 * connects with the IM token of the login, and wraps the single calls the screens make. Results
 * come back on the main thread (the IM client calls back there).
 */
object ChatHelper {
    const val RC_APP_KEY = "com.obdario.sj.im.ChatHelper.RC_APP_KEY"

    /** Index 0 is the QA key, index 1 the online key (MainApplication.initConfig stores one). */
    @JvmField
    val appKeys: List<String> = listOf("qa-im-app-key", "online-im-app-key")

    private val logger = Logger("ChatHelper")

    /** The user the IM service connected us as; null while not connected. */
    var currentUserId: String? = null
        private set

    fun getAppKeys(): List<String> = appKeys

    fun getLogger(): Logger = logger

    /** Sets the IM client up (app key, service URL) and registers the app's message types and listeners. */
    fun init(context: Context) {
        RongIMClient.init(context, KVStore.getString(RC_APP_KEY) ?: appKeys[1])
        KVStore.getString("mmkv_key_base_url")?.let { RongCoreClient.setServerUrl(it + "im/") }
        IMCallBackManager.register(context)
        ConversationViewModel.observeReceived()
    }

    /** Connects with the IM token that login returned (the login bean's user.im_token). */
    @JvmStatic
    @JvmOverloads
    fun connect(token: String, callback: ((userId: String?) -> Unit)? = null) {
        RongIMClient.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                logger.log("connect", userId)
                currentUserId = userId
                callback?.invoke(userId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                logger.log("connect error", errorCode)
                callback?.invoke(null)
            }
        })
    }

    fun disconnect() = RongIMClient.getInstance().disconnect()

    fun logout2() {
        currentUserId = null
        RongIMClient.getInstance().logout()
    }

    fun isMentioned(message: Message?): Boolean {
        val info = message?.content?.mentionedInfo ?: return false
        return info.type == MentionedInfo.MentionedType.ALL ||
            (currentUserId != null && info.mentionedUserIdList?.contains(currentUserId) == true)
    }

    /** One-line text of a message content, as lists and notifications show it. */
    fun describeContent(content: MessageContent?): String = when (content) {
        is TextMessage -> content.content ?: ""
        is GIFMessage -> "[GIF]"
        is ImageMessage -> "[\u56fe\u7247]"
        is SightMessage -> "[\u89c6\u9891]"
        is MultiMediaMessage -> "[\u591a\u5f20\u56fe\u7247]"
        is ZMCombineMessage -> "[\u804a\u5929\u8bb0\u5f55]"
        is ZMSysMsg -> content.msg ?: ""
        is LuckDrawEnrollMessage -> content.content ?: ""
        else -> ""
    }

    /** The text of the newest message of a list (newest first), or null. */
    fun getLatestContent(messages: List<Message>?): MessageContent? = messages?.firstOrNull()?.content

    fun getMessageByUid2(uid: String, callback: (Message?) -> Unit) {
        RongIMClient.getInstance().getMessageByUid(uid, object : RongIMClient.ResultCallback<Message>() {
            override fun onSuccess(message: Message?) = callback(message)
            override fun onError(errorCode: RongIMClient.ErrorCode?) = callback(null)
        })
    }

    fun updateMessageExpansion2(uid: String?, expansion: Map<String, String>, callback: (Boolean) -> Unit) {
        if (uid == null) return callback(false)
        RongCoreClient.getInstance().updateMessageExpansion(expansion, uid, object : IRongCoreCallback.OperationCallback() {
            override fun onSuccess() = callback(true)
            override fun onError(code: IRongCoreEnum.CoreErrorCode?) = callback(false)
        })
    }

    /** Stores a message as sent by this user, without delivering it (e.g. the greeting after a friend request). */
    fun insertOutgoingMessage2(type: Int, targetId: String, status: Int, text: String, userInfo: UserInfo?,
                               callback: (Boolean) -> Unit) {
        val content = TextMessage.obtain(text).apply { this.userInfo = userInfo }
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.setValue(type), targetId,
            Message.SentStatus.setValue(status), content, System.currentTimeMillis(),
            object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) = callback(message != null)
                override fun onError(errorCode: RongIMClient.ErrorCode?) = callback(false)
            })
    }

    /** Stores a message as received from senderId, without delivering it; the callback gets its card. */
    fun insertIncomingMessage2(type: Int, targetId: String, senderId: String, content: MessageContent, sentTime: Long,
                               callback: (ChatMessage<*>?) -> Unit) {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.setValue(type), targetId, senderId,
            Message.ReceivedStatus(0), content, sentTime, object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) = callback(message?.let { MessageCardConverter.toMessageCard(it) })
                override fun onError(errorCode: RongIMClient.ErrorCode?) = callback(null)
            })
    }

    /** A page of messages older than sentTime (0: the newest), newest first. */
    fun getMessages2(type: Int, targetId: String, channelId: String = "", sentTime: Long = 0, count: Int = 20,
                     callback: (List<Message>?) -> Unit) {
        ChannelClient.getInstance().getMessages(Conversation.ConversationType.setValue(type), targetId, channelId,
            HistoryMessageOption(sentTime, count, HistoryMessageOption.PullOrder.DESCEND),
            object : IRongCoreCallback.IGetMessageCallbackEx {
                override fun onComplete(messages: List<Message>?, syncTimestamp: Long, hasMore: Boolean,
                                        code: IRongCoreEnum.CoreErrorCode?) = callback(messages)
                override fun onFail(code: IRongCoreEnum.CoreErrorCode?) = callback(null)
            })
    }

    /** The IM client's view of a conversation ([data]), or why it could not be had ([message]). */
    class ConversationResult(val data: Conversation?, val message: String?)

    fun getConversationWithChannel(type: Int, targetId: String, channelId: String,
                                   callback: (ConversationResult, String?) -> Unit) {
        ChannelClient.getInstance().getConversation(Conversation.ConversationType.setValue(type), targetId, channelId,
            object : IRongCoreCallback.ResultCallback<Conversation>() {
                override fun onSuccess(t: Conversation?) = callback(ConversationResult(t, null), null)
                override fun onError(e: IRongCoreEnum.CoreErrorCode?) = callback(ConversationResult(null, e?.name), e?.name)
            })
    }

    fun setBlacklisted(blacklisted: Boolean, userId: String, callback: (Boolean) -> Unit) {
        val result = object : IRongCoreCallback.OperationCallback() {
            override fun onSuccess() = callback(true)
            override fun onError(code: IRongCoreEnum.CoreErrorCode?) = callback(false)
        }
        if (blacklisted) RongIMClient.getInstance().addToBlacklist(userId, result)
        else RongIMClient.getInstance().removeFromBlacklist(userId, result)
    }
}
