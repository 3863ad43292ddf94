/*
 * Wraps the io.rong IM clients (ChannelClient, RongCoreClient, RongIMClient) so screens can load,
 * send, recall, delete, pin and expand chat messages, and get back ChatMessage cards built by
 * MessageCardConverter instead of raw SDK messages. Only the opening page of a conversation is
 * read from MessageNotifier's local store first; all other reads go to the SDK. The text, combine
 * and plain send paths pass each stored, failed and sent message to MessageNotifier.track. Send
 * callbacks share one state code: 1 sent, 2 stored before sending, 3 failed, 4 upload progress, 5
 * canceled, with -1 and an empty string filling the unused slots. Results arrive only through
 * callbacks, and the shorter entry points near the end mostly forward to the loaders and senders
 * above them.
 */
package unnamed

import android.net.Uri
import android.util.Log
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.data.PushDataBean
import com.obdario.sj.im.entity.MediaFile
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.im.messageType.MultiMediaMessage
import com.obdario.sj.im.messageType.ZMCombineMessage
import io.rong.imlib.ChannelClient
import io.rong.imlib.IRongCallback
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCommonDefine
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.AndroidConfig
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HistoryMessageOption
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.MessagePushConfig
import io.rong.imlib.model.UserInfo
import io.rong.message.GIFMessage
import io.rong.message.ImageMessage
import io.rong.message.RecallNotificationMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Field
import java.util.HashMap

/**
 * Holds no state apart from its logger. Each method starts an asynchronous SDK call and reports
 * through the caller's lambda, so callers must not expect a result before the method returns.
 */
object ImApi {
    /**
     * Named after this object's simple class name; loadHistoryMessages clears it on every call.
     */
    private val logger =
        Logger(this::class.java.simpleName)

    /**
     * Loads one page of a conversation. Only the first page (recordTime 0 and pullOrder 0) may
     * come from MessageNotifier. Any other page, or an empty local result, goes to
     * ChannelClient.getMessages. The callback gets cards deduplicated by id, the time to page from
     * next, whether more messages exist, and whether the SDK call succeeded.
     */
    fun loadMessages(
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        recordTime: Long = 0,
        count: Int = 1,
        pullOrder: Int = 0,
        callback: (
            messages: List<ChatMessage<*>>,
            recordTime: Long,
            hasMessages: Boolean,
            synced: Boolean
        ) -> Unit
    ) {

        logger.log(targetId, chatName, chatId, pullOrder, recordTime)

        // Example: recordTime 0 with pullOrder 0 reads locally first. recordTime 0 with pullOrder
        // 1 skips this block and goes straight to the SDK.
        if (recordTime == 0L && pullOrder == 0) {
            /** 本地查询消息  */
            val messages =
                MessageNotifier.instance.queryLocal(
                    targetId,
                    if (chatName != null) chatName else "",
                )


            // An empty local result falls through to the SDK request rather than returning an
            // empty page.
            if (messages.isNotEmpty()) {
                val list = messages.toList()
                val cards = MessageCardConverter.toCardsDedupedById(list)
                // The sentTime of the first element, in queryLocal's order, becomes the next
                // recordTime (0 when absent). hasMessages and synced are both reported as true
                // without asking the SDK.
                val message = messages.firstOrNull()
                callback(
                    cards,
                    message?.sentTime ?: 0L,
                    true,
                    true
                )
                return
            }
        }

        // pullOrder 0 pages toward older messages (DESCEND); any other value, not only 1, selects
        // ASCEND.
        val order = if (pullOrder == 0) {
            HistoryMessageOption.PullOrder.DESCEND
        } else {
            HistoryMessageOption.PullOrder.ASCEND
        }

        logger.log("getMessages<< $targetId $chatName")

        /** 同步查询消息  */
        ChannelClient.getInstance().getMessages(
            Conversation.ConversationType.setValue(chatId),
            targetId,
            chatName,
            HistoryMessageOption(
                recordTime,
                count,
                order
            ),
            object : IRongCoreCallback.IGetMessageCallbackEx {
                // onComplete carries its own status code. Only SUCCESS yields messages; any other
                // code is reported like onFail, as an empty list with time 0, no more messages and
                // synced false.
                override fun onComplete(
                    messages: List<Message>?,
                    syncTimestamp: Long,
                    hasMessages: Boolean,
                    coreErrorCode: IRongCoreEnum.CoreErrorCode?
                ) {
                    logger.log("getMessages>> $targetId $chatName")

                    if (coreErrorCode == IRongCoreEnum.CoreErrorCode.SUCCESS) {
                        /** 首次查询时追踪消息 */
                        if (recordTime == 0L && messages != null) {
                            MessageNotifier.instance.track(messages)
                        }
                        callback(
                            MessageCardConverter.toCardsDedupedById(messages),
                            syncTimestamp,
                            hasMessages,
                            true
                        )
                    } else {
                        callback(
                            ArrayList(),
                            0,
                            false,
                            false
                        )
                    }
                }

                // Failure gives the same empty result as a non-SUCCESS completion. Callers can
                // tell it apart from an empty successful page only by synced being false.
                override fun onFail(errorCode: IRongCoreEnum.CoreErrorCode?) {
                    logger.log("getMessages>> $targetId $chatName")

                    callback(
                        ArrayList(),
                        0,
                        false,
                        false
                    )
                }
            }
        )

    }


    /**
     * Reads messages around a timestamp through the count-based getHistoryMessages overload.
     * pullOrder 0 asks for count messages before timestamp; any other value asks for count after
     * it. Unlike loadMessages it never reads MessageNotifier first. On success it always reports
     * recordTime 0 and hasMessages false, so its callback cannot drive further paging.
     */
    fun loadHistoryMessages(
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        timestamp: Long = 0,
        count: Int = 1,
        pullOrder: Int = 0,
        callback: (
            messages: List<ChatMessage<*>>,
            recordTime: Long,
            hasMessages: Boolean,
            synced: Boolean
        ) -> Unit
    ) {
        logger.log(targetId, chatName, chatId, pullOrder, timestamp)
        val ascend: HistoryMessageOption.PullOrder
        val afterCount: Int
        val beforeCount: Int
        // Example: count 20 with pullOrder 0 gives beforeCount 20 and afterCount 0; pullOrder 1
        // gives 0 and 20.
        if (pullOrder == 0) {
            ascend = HistoryMessageOption.PullOrder.DESCEND
            beforeCount = count
            afterCount = 0
        } else {
            ascend = HistoryMessageOption.PullOrder.ASCEND
            beforeCount = 0
            afterCount = count
        }
        logger.clear()


        logger.log("getHistoryMessages<< $targetId $chatName")

        /** 同步查询消息  */
        ChannelClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.setValue(chatId),
            targetId,
            chatName,
            timestamp,
            beforeCount,
            afterCount,
            object : IRongCoreCallback.ResultCallback<List<Message>>() {
                // Errors give an empty list, time 0, no more messages and synced false.
                override fun onError(e: IRongCoreEnum.CoreErrorCode?) {
                    logger.log("getHistoryMessages>> $targetId $chatName")
                    callback(
                        ArrayList(),
                        0,
                        false,
                        false
                    )
                }

                override fun onSuccess(messages: List<Message>) {
                    logger.log("getHistoryMessages>> $targetId $chatName")

                    // A timestamp of 0 marks the opening load, and only its messages are tracked;
                    // later pages are not.
                    if (timestamp == 0L)
                        MessageNotifier.instance.track(messages)
                    callback(
                        MessageCardConverter.toCardsDedupedById(messages),
                        0,
                        false,
                        true
                    )
                }
            }
        )
    }

    /**
     * Sends an already built Message. Image, sight and GIF content go through sendMediaMessage, so
     * upload progress (state 4) and cancel (state 5) can be reported. All other content goes
     * through sendMessage, which reports only states 2, 3 and 1. Stored, failed and sent messages
     * are tracked in MessageNotifier; progress and cancel events are not.
     */
    fun sendMessage2(
        message: Message,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)?
    ) {
        if (
            message.content is ImageMessage ||
            message.content is SightMessage ||
            message.content is GIFMessage
        ) {
            // The two null arguments are the push content and push data, so no custom push text is
            // attached.
            RongCoreClient.getInstance().sendMediaMessage(
                message,
                null,
                null,
                object : IRongCoreCallback.ISendMediaMessageCallback {
                    // Fires once the message is stored locally, before delivery. Its card is the
                    // first one the caller sees for the message.
                    override fun onAttached(msg: Message) {
                        MessageNotifier.instance.track(msg)
                        vo?.invoke(2, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }

                    // Cancel reports state 5 and, unlike the stored, failed and sent outcomes,
                    // does not call track.
                    override fun onCanceled(msg: Message) {
                        vo?.invoke(5, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }

                    override fun onError(
                        msg: Message,
                        errCode: IRongCoreEnum.CoreErrorCode
                    ) {
                        MessageNotifier.instance.track(msg)

                        // The SDK error code goes in the errorCode slot and its text in msg, with
                        // pos -1.
                        vo?.invoke(
                            3,
                            MessageCardConverter.toMessageCard(msg),
                            -1,
                            errCode.code,
                            errCode.message
                        )
                    }

                    // The SDK's upload progress is passed through unchanged in the pos slot.
                    override fun onProgress(msg: Message, pos: Int) {
                        vo?.invoke(4, MessageCardConverter.toMessageCard(msg), pos, -1, "")
                    }

                    override fun onSuccess(msg: Message) {
                        MessageNotifier.instance.track(msg)
                        vo?.invoke(1, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }
                })
        } else {
            RongCoreClient.getInstance().sendMessage(
                message,
                null,
                null,
                object : IRongCoreCallback.ISendMessageCallback {
                    override fun onAttached(msg: Message) {
                        MessageNotifier.instance.track(msg)
                        vo?.invoke(2, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }

                    override fun onError(
                        msg: Message,
                        errCode: IRongCoreEnum.CoreErrorCode
                    ) {
                        MessageNotifier.instance.track(msg)
                        vo?.invoke(3, MessageCardConverter.toMessageCard(msg), -1, errCode.code, errCode.message)
                    }

                    override fun onSuccess(msg: Message) {
                        MessageNotifier.instance.track(msg)
                        vo?.invoke(1, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }
                }
            )
        }
    }


    /**
     * Sends several files as one MultiMediaMessage through RongIMClient's uploader variant. The
     * SDK stores the message, then this code uploads the files itself with MultiMediaUploadHelper
     * and reports progress, success or failure back through the uploader. Unlike the other send
     * paths, nothing here is tracked in MessageNotifier, and no push config is set beyond the push
     * data JSON.
     */
    fun sendMultiMediaMessage(
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        mediaFileList: List<MediaFileBean>,
        userInfo: UserInfo?,
        mentionedRoleList: List<ServerRoleItem>?,
        pushData: PushDataBean? = null,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)? = null
    ) {
        // Only the first mentioned role goes into the extra; the rest of mentionedRoleList is
        // ignored, and an empty or null list records null.
        val mentionedRole = mentionedRoleList?.firstOrNull()
        val content = MultiMediaMessage.obtain(mediaFileList).apply {
            this.userInfo = userInfo
            this.extra = JsonUtils.toJson(
                MessageContentExtra(null, null, mentionedRole, null, null)
            )
        }

        val message = Message.obtain(
            targetId,
            Conversation.ConversationType.setValue(chatId),
            chatName,
            content
        ).apply {
            // Expansion is allowed here for every conversation type, chat rooms included.
            setCanIncludeExpansion(true)
        }

        // pushData may be null when it reaches JsonUtils.toJson. The result is sent as push data,
        // with an empty push content.
        val pushDataStr = JsonUtils.toJson(pushData)
        Log.d("ImApi", "sendMediaMessage: " + content.toString())
        RongIMClient.getInstance().sendMediaMessage(
            message,
            "",
            pushDataStr,
            object : IRongCallback.ISendMediaMessageCallbackWithUploader() {

                override fun onAttached(
                    message: Message?,
                    uploader: IRongCallback.MediaMessageUploader?
                ) {

                    // message.hashCode() is Kotlin's nullable extension, so this log line runs
                    // safely before the null check and logs 0 for a null message.
                    logger.log(message.hashCode(), message?.messageId, message?.uId)

                    if (message == null) {
                        return
                    }

                    /** 媒体开始上传 */
                    if (uploader != null) {
                        // State 2 is reported only when the SDK supplies an uploader; without one,
                        // nothing is reported and no upload starts.
                        vo?.invoke(2, MessageCardConverter.toMessageCard(message), -1, -1, "")
                        // Upload percentages below 1 are raised to 1 (0 becomes 1), so the helper
                        // never hands the uploader a zero. On success the uploader receives a
                        // fixed URI, not one derived from the uploaded files.
                        MultiMediaUploadHelper(
                            { uploadPercentage ->
                                uploader.update(uploadPercentage.coerceAtLeast(1))
                            },
                            {
                                uploader.success(
                                    Uri.parse("https://app.example/")
                                )
                            },
                            { _, _ ->
                                uploader.error()
                            }
                        ).upload(mediaFileList)
                        // Progress 1 is pushed as soon as upload() returns, whatever percentage
                        // the helper has reported by then.
                        uploader.update(1)
                    }
                }

                override fun onCanceled(message: Message?) {

                    logger.log(message)

                    // A null message ends this callback without calling vo; the other callbacks
                    // here follow the same rule.
                    if (message == null) {
                        return
                    }

                    vo?.invoke(5, MessageCardConverter.toMessageCard(message), -1, -1, "")
                }

                override fun onError(
                    message: Message?,
                    errorCode: RongIMClient.ErrorCode?
                ) {

                    logger.log(message, errorCode)

                    // A null message or a null error code ends the callback silently, so the
                    // caller gets no state 3 in that case.
                    if (message == null || errorCode == null) {
                        return
                    }

                    vo?.invoke(
                        3,
                        MessageCardConverter.toMessageCard(message),
                        -1,
                        errorCode.code,
                        errorCode.msg
                    )
                }

                override fun onProgress(message: Message?, progress: Int) {

                    logger.log(message.hashCode(), progress, message?.messageId, message?.uId)

                    if (message == null) {
                        return
                    }

                    /** 媒体消息上传进度 */
                    vo?.invoke(4, MessageCardConverter.toMessageCard(message), progress, -1, "")
                }

                override fun onSuccess(message: Message?) {

                    logger.log(message.hashCode(), message?.messageId, message?.uId)

                    if (message == null) {
                        return
                    }

                    vo?.invoke(
                        1,
                        MessageCardConverter.toMessageCard(message),
                        -1,
                        -1,
                        ""
                    )
                }
            }
        )
    }


    /**
     * Builds and sends a TextMessage with push settings. When userInfo is null nothing is sent and
     * uo is never called. rawContent becomes the content's extra and mentioned becomes its
     * mentionedInfo. Stored, failed and sent messages are tracked in MessageNotifier before uo
     * receives state 2, 3 or 1.
     */
    fun sendTextMessage(
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        content: String,
        userInfo: UserInfo?,
        mentioned: MentionedInfo? = null,
        rawContent: String? = null,
        pushData: PushDataBean? = null,
        uo: ((
            code: Int,
            message: ChatMessage<*>?,
            pos: Int?,
            errCode: String?
        ) -> Unit)? = null
    ) {
        logger.log(targetId, chatName, chatId, content, userInfo)
        if (userInfo != null) {
            /** 初始化消息文本内容  */
            val textMessage =
                TextMessage.obtain(content)
                    .apply {
                        this.userInfo = userInfo
                        this.extra = rawContent
                    }
            /** 构建消息实体 */
            val message = Message.obtain(
                /** target  */
                targetId,
                /** conversationType  */
                Conversation.ConversationType.setValue(chatId),
                chatName,
                textMessage
            )
            /** @人目标设置  */
            textMessage.mentionedInfo = mentioned

            val pushDataStr = JsonUtils.toJson(pushData)
            Log.d("ImApi", "sendTextMessage pushTitle: $pushDataStr")
            // The push title falls back to a fixed default when pushData or its title is null.
            // Push data is the JSON of pushData, or an empty string. Detail content is always
            // shown, and the vendor channel ids are fixed values.
            val pushConfig = MessagePushConfig.Builder()
                .setPushTitle(if (pushData == null) {
                    "n世界"
                } else {
                   pushData.title ?: "n世界"
                })
                .setPushData(pushDataStr ?: "")
                .setForceShowDetailContent(true)
                .setAndroidConfig(AndroidConfig.Builder()
                    .setChannelIdHW("zm_channel_1000").setChannelIdOPPO("zm_channel_1000").setChannelIdMi("high_system").build())
                .build()
            /** 是否适用扩展功能，聊天室除外  */
            if (chatId != Conversation.ConversationType.CHATROOM.ordinal) {
                message.setCanIncludeExpansion(true)
            }
            message.messagePushConfig = pushConfig
            /** 发送消息   */
            RongCoreClient.getInstance().sendMessage(
                message, null, null,
                object : IRongCoreCallback.ISendMessageCallback {
                    /**
                     * 消息发送前回调，此时消息已存储。
                     * <p>
                     * The message sending callback, where the message has been stored.
                     *
                     * @param msg 存储到本地后的消息&nbsp;
                     * <p>
                     * The stored message.
                     */

                    override fun onAttached(msg: Message) {

                        MessageNotifier.instance.track(msg)

                        uo?.invoke(2, MessageCardConverter.toMessageCard(msg), -1, "")
                    }

                    override fun onError(msg: Message, errCode: IRongCoreEnum.CoreErrorCode) {

                        MessageNotifier.instance.track(msg)
                        // The SDK error code goes in uo's pos slot and its text in the errCode
                        // slot, so a failure calls uo(3, card, code, message).
                        uo?.invoke(3, MessageCardConverter.toMessageCard(msg), errCode.code, errCode.message)
                    }

                    override fun onSuccess(msg: Message) {

                        MessageNotifier.instance.track(msg)
                        uo?.invoke(1, MessageCardConverter.toMessageCard(msg), -1, "")
                    }
                }
            )
        }
    }


    /**
     * Sends a prepared ZMCombineMessage, setting its userInfo and extra in place on the caller's
     * object. As in sendTextMessage, a null userInfo means nothing is sent and uo is never called.
     * Unlike it, no push config is set and expansion is enabled without a chat-room check.
     */
    fun sendCombineMessage(
        chatId: Int,
        targetId: String,
        chatName: String?,
        messageContent: ZMCombineMessage,
        userInfo: UserInfo?,
        rawContent: String?,
        uo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errCode: String?) -> Unit)?
    ) {
        logger.log(targetId, chatName, chatId, messageContent, userInfo)
        if (userInfo != null) {

            messageContent.userInfo = userInfo
            messageContent.extra = rawContent
            /** 构建消息实体 */
            val message = Message.obtain(
                /** target  */
                targetId,
                /** conversationType  */
                Conversation.ConversationType.setValue(chatId),
                chatName,
                messageContent
            )
            /** 是否适用扩展功能  */
            message.setCanIncludeExpansion(true)
            /** 发送消息 */
            RongCoreClient.getInstance().sendMessage(
                message, null, null,
                object : IRongCoreCallback.ISendMessageCallback {
                    /**
                     * 消息发送前回调，此时消息已存储。
                     * <p>
                     * The message sending callback, where the message has been stored.
                     *
                     * @param msg 存储到本地后的消息&nbsp;
                     * <p>
                     * The stored message.
                     */

                    override fun onAttached(msg: Message) {
                        MessageNotifier.instance.track(msg)
                        uo?.invoke(2, MessageCardConverter.toMessageCard(msg) , -1, "")
                    }

                    override fun onError(msg: Message, errCode: IRongCoreEnum.CoreErrorCode) {
                        MessageNotifier.instance.track(msg)
                        uo?.invoke(3, MessageCardConverter.toMessageCard(msg), errCode.code, errCode.message)
                    }

                    override fun onSuccess(msg: Message) {
                        MessageNotifier.instance.track(msg)
                        uo?.invoke(1, MessageCardConverter.toMessageCard(msg), -1, "")
                    }
                }
            )
        }
    }

    /**
     * Sends one picked file as a GIF, image or sight message through
     * RongCoreClient.sendMediaMessage, which uploads it. A null userInfo sends nothing and never
     * calls vo. The extra records the whole mediaFile and the first mentioned role. The callbacks
     * only log and forward; none of them tracks the message in MessageNotifier.
     */
    fun sendMediaMessage2(
        isVideo: Boolean,
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        mediaFile: MediaFile,
        userInfo: UserInfo?,
        mentionedRoleList: List<ServerRoleItem>?,
        pushData: PushDataBean? = null,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)? = null
    ) {

        if (userInfo != null) {

            val content: MessageContent? =
                if (!isVideo) {
                    // Only the exact mime type image/gif selects GIFMessage. Every other non-video
                    // type, including a null mime type, becomes an ImageMessage.
                    when (mediaFile.mimeType) {
                        "image/gif" -> {
                            GIFMessage.obtain(
                                FileUriUtils.getUri(AppContextHolder.context, mediaFile.local))
                        }
                        else -> {
                            ImageMessage.obtain(
                                FileUriUtils.getUri(AppContextHolder.context, mediaFile.local),
                                mediaFile.origin)
                        }
                    }
                } else {
                    // duration is treated as milliseconds and truncated to whole seconds. For
                    // example, 12500 becomes 12.5 and then 12; a null duration gives 0.
                    val duration = mediaFile.duration
                    val durationMs = duration?.toDouble() ?: 0.0
                    val sightMessage = SightMessage.obtain(
                        FileUriUtils.getUri(AppContextHolder.context, mediaFile.local),
                        (durationMs / 1000).toInt())
                    /** 通过反射将视频标记为原始文件 */
                    val isOriginalField: Field = SightMessage::class.java.getDeclaredField("isOriginal")
                    // Making the field accessible lets set() write it even if it is not public.
                    // getDeclaredField above throws NoSuchFieldException if SightMessage has no
                    // field of that name, which ends the call before any callback.
                    isOriginalField.isAccessible = true
                    isOriginalField.set(sightMessage, true)
                    sightMessage
                }

            val mentionedRole = mentionedRoleList?.firstOrNull()
            // content is typed nullable, so these assignments use safe calls even though every
            // branch above produces a value.
            content?.userInfo = userInfo
            content?.extra = JsonUtils.toJson(
                MessageContentExtra(mediaFile, null, mentionedRole, null, null)
            )
            /** 构建消息实体 */
            val message = Message.obtain(
                /** target  */
                targetId,
                /** conversationType  */
                Conversation.ConversationType.setValue(chatId),
                chatName,
                content
            )


            val pushDataStr = JsonUtils.toJson(pushData)
            Log.d("ImApi", "sendMediaMessage: " + content.toString())

            val client = RongCoreClient.getInstance()
            /** 4 为聊天室会话类型，聊天室不适用扩展功能 */
            if (chatId != 4) {
                message.setCanIncludeExpansion(true)
            }

            /** 发送消息   */
            client.sendMediaMessage(
                message, "", pushDataStr ?: "",
                object : IRongCoreCallback.ISendMediaMessageCallback {
                    /**
                     * 消息发送前回调，此时消息已存储。
                     * <p>
                     * The message sending callback, where the message has been stored.
                     *
                     * @param msg 存储到本地后的消息&nbsp;
                     * <p>
                     * The stored message.
                     */

                    override fun onAttached(msg: Message) {

                        logger.log(msg.hashCode(), msg.messageId, msg.uId)

                        // vo's pos slot is used only for progress; for this and the other states
                        // it is -1.
                        vo?.invoke(2, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }

                    override fun onCanceled(msg: Message) {

                        logger.log(msg)

                        vo?.invoke(5, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }

                    override fun onError(msg: Message, errCode: IRongCoreEnum.CoreErrorCode) {

                        logger.log(msg)

                        vo?.invoke(3, MessageCardConverter.toMessageCard(msg), -1, errCode.code, errCode.msg)
                    }

                    override fun onProgress(msg: Message, pos: Int) {
                        logger.log(msg.hashCode(), msg.messageId, msg.uId)

                        vo?.invoke(4, MessageCardConverter.toMessageCard(msg), pos, -1, "")
                    }

                    override fun onSuccess(msg: Message) {
                        logger.log(msg.hashCode(), msg.messageId, msg.uId)

                        vo?.invoke(1, MessageCardConverter.toMessageCard(msg), -1, -1, "")
                    }
                }
            )
        }
    }

    /**
     * Builds the upload beans on Dispatchers.Default, then sends them with sendMultiMediaMessage
     * from the same coroutine. Each call makes a new CoroutineScope and discards its Job, so the
     * work cannot be cancelled from here and is not tied to the caller's lifetime.
     */
    fun sendMultiMediaMessageAsync(
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        mediaFileList: List<MediaFile>,
        userInfo: UserInfo?,
        mentionedRoleList: List<ServerRoleItem>?,
        pushData: PushDataBean? = null,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            val mediaFileBeans = MultiMediaUploadHelper.generateMediaFileBean(mediaFileList)
            sendMultiMediaMessage(
                chatId = chatId,
                targetId = targetId,
                chatName = chatName,
                mediaFileList = mediaFileBeans,
                userInfo = userInfo,
                mentionedRoleList = mentionedRoleList,
                pushData = pushData,
                vo = vo
            )
        }
    }

    /**
     * Recalls a message given its local id `it`. The stored Message is read first and then passed
     * to RongIMClient.recallMessage. On success the card is rebuilt from the recall notification;
     * an error at either step reports state 3 with no card. If the lookup succeeds but returns
     * null, nothing more happens and uo is not called.
     */
    fun recallMessage(
        it: Int,
        pushContent: String,
        uo: ((
            code: Int,
            message: ChatMessage<*>?,
            pos: Int?,
            errCode: String?
        ) -> Unit)?
    ) {
        RongIMClient.getInstance().getMessage(
            it,
            object : RongIMClient.ResultCallback<Message>() {
                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    // The SDK code goes in the pos slot and its text in errCode, so a failure
                    // calls uo(3, null, code, msg).
                    uo?.invoke(
                        3,
                        null,
                        errorCode.code,
                        errorCode.msg
                    )
                }

                override fun onSuccess(e: Message?) {
                    e?.let { message ->
                        RongIMClient.getInstance()
                            .recallMessage(message, null,
                                object : RongIMClient.ResultCallback<RecallNotificationMessage>() {
                                    override fun onSuccess(notification: RecallNotificationMessage?) {

                                        // The fetched message is changed in place to carry the
                                        // notification under the fixed object name, so the card is
                                        // built from the recall notice rather than the original
                                        // content.
                                        message.objectName = "RC:RcNtf"
                                        message.content = notification

                                        uo?.invoke(
                                            1,
                                            MessageCardConverter.toMessageCard(message),
                                            -1,
                                            ""
                                        )
                                    }

                                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                                        uo?.invoke(
                                            3,
                                            null,
                                            errorCode.code,
                                            errorCode.msg
                                        )
                                    }
                                }
                            )
                    }
                }
            })
    }


    /**
     * Sets the given keys on the expansion of the message with uid messageUid. The optional `to`
     * gets (1, -1, "") on success, or (3, SDK code, SDK message) on failure; a null error code
     * gives (3, -1, null).
     */
    fun updateMessageExpansion3(
        expansion: HashMap<String, String>,
        messageUid: String,
        to: ((code: Int, errorCode: Int, msg: String?) -> Unit)? = null
    ) {
        logger.log("updateMessageExpansion: $expansion")
        RongCoreClient.getInstance().updateMessageExpansion(
            expansion,
            messageUid,
            object : IRongCoreCallback.OperationCallback() {
                override fun onError(errCode: IRongCoreEnum.CoreErrorCode?) {
                    logger.log("updateMessageExpansion ${errCode} ${errCode?.message}")

                    to?.invoke(
                        3,
                        errCode?.code ?: -1,
                        errCode?.message
                    )

                }

                override fun onSuccess() {
                    logger.log("updateMessageExpansion")
                    to?.invoke(1, -1, "")
                }

            })

    }

    /**
     * Pins or unpins a message by writing "1" or "0" under the pin key of its expansion. Whatever
     * the update's result, it then reads the message again by its local messageId and passes the
     * fresh Message to callback. callback is skipped when that read fails or returns null, so a
     * failed update can still call back with the stored message as it is.
     */
    fun setMessagePinned(
        message: Message,
        pinned: Boolean,
        callback: ((message: Message) -> Unit)? = null
    ) {
        val expansion = HashMap<String, String>()
        expansion[PinedMessageKeys.instance.pinedKey] = if (pinned) "1" else "0"

        // The expansion update is addressed by uId, while the re-read below uses the local
        // messageId.
        updateMessageExpansion3(
            expansion,
            message.uId
        ) { code, errorCode, msg ->

            Log.d("ImApi", "setMessagePined result: $code errorCode: $errorCode msg: $msg")

            RongIMClient.getInstance()
                .getMessage(
                    message.messageId,
                    object : RongIMClient.ResultCallback<Message>() {
                        override fun onError(code: RongIMClient.ErrorCode?) {
                            Log.d("ImApi", "getMessage onError: $code")
                        }

                        override fun onSuccess(msg: Message?) {
                            Log.d(
                                "ImApi",
                                "getMessage onSuccess expansion: ${msg?.expansion}"
                            )

                            msg?.let { callback?.invoke(it) }


                        }

                    }
                )
        }


    }

    /**
     * Looks a message up by its uid and passes its card to callback. On error callback is never
     * called, so callers waiting on it get no signal.
     */
    fun getMessageByUid3(
        messageUid: String,
        callback: (
            message: ChatMessage<*>
        ) -> Unit) {
        RongIMClient.getInstance().getMessageByUid(
            messageUid, object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message) {
                    callback(MessageCardConverter.toMessageCard(message))
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }

            }
        )
    }

    /**
     * Deletes messages by local id. oo receives false on error, otherwise the Boolean the SDK
     * returns.
     */
    fun deleteMessages2(
        messageIds: IntArray,
        oo: ((
            value: Boolean?,
        ) -> Unit)?
    ) {
        RongIMClient.getInstance().deleteMessages(messageIds, object : RongIMClient.ResultCallback<Boolean>() {
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                oo?.invoke(false)
            }

            override fun onSuccess(e: Boolean) {
                oo?.invoke(e)
            }
        })
    }

    /**
     * 通过对象名从本地批量获取消息
     *
     * @param chatId       会话类型
     * @param targetId     目标Id
     * @param chatName     频道Id
     * @param objectNames  对象名列表
     * @param timestamp    时间戳
     * @param count        条数
     * @param pullOrder    Pull order
     * @param callback     回调 `(消息列表, 错误码，错误信息)`
     */
    fun loadHistoryMessagesByNames(
        chatId: Int,
        targetId: String,
        chatName: String? = "",
        objectNames: List<String>,
        timestamp: Long = 0,
        count: Int = 20,
        pullOrder: Int = 0,
        callback: (obtainedMessages: List<ChatMessage<*>>?, errorCode: Int?, errorMessage: String?) -> Unit
    ) {
        // Any value other than 0, not only 1, selects BEHIND.
        val getMessageDirection: RongCommonDefine.GetMessageDirection
        if (pullOrder == 0) {
            /** 消息排序 降序  */
            getMessageDirection = RongCommonDefine.GetMessageDirection.FRONT
        } else {
            /** 消息排序 升序  */
            getMessageDirection = RongCommonDefine.GetMessageDirection.BEHIND
        }

        ChannelClient.getInstance().getHistoryMessages(
            Conversation.ConversationType.setValue(chatId),
            targetId,
            chatName,
            objectNames,
            timestamp,
            count,
            getMessageDirection,
            object : IRongCoreCallback.ResultCallback<List<Message>>() {
                // On error the list is null rather than empty, followed by the SDK's code and msg.
                // On success errorCode is -1 and the message is empty.
                override fun onError(e: IRongCoreEnum.CoreErrorCode) {
                    callback(null, e.code, e.msg)
                }

                override fun onSuccess(e: List<Message>) {
                    callback(MessageCardConverter.toCardsDedupedById(e), -1, "")
                }
            }
        )
    }

    // ---- the names the chat, share and invite screens call ----

    /** The first page of a conversation: the recent messages kept here, else the newest count from the IM service. */
    fun getMessages(
        chatId: Int, targetId: String, chatName: String? = "", count: Int = 20,
        callback: (messages: MutableList<ChatMessage<*>>?, recordTime: Long, hasMessages: Boolean, synced: Boolean) -> Unit
    ) = loadMessages(chatId, targetId, chatName, 0, count, 0) { list, time, more, synced -> callback(list.toMutableList(), time, more, synced) }

    /**
     * A page from the IM service next to recordTime: older messages for pullOrder 0, newer for 1. The callback
     * gets the page, the time to ask the next page from and whether there is more.
     */
    fun getHistoryMessages(
        chatId: Int, targetId: String, chatName: String? = "", recordTime: Long = 0, count: Int = 20, pullOrder: Int = 0,
        callback: (messages: MutableList<ChatMessage<*>>?, recordTime: Long, hasMessages: Boolean, synced: Boolean) -> Unit
    ) {
        // Only 0 selects DESCEND; every other value pages forward.
        val order = if (pullOrder == 0) HistoryMessageOption.PullOrder.DESCEND else HistoryMessageOption.PullOrder.ASCEND
        ChannelClient.getInstance().getMessages(
            Conversation.ConversationType.setValue(chatId), targetId, chatName, HistoryMessageOption(recordTime, count, order),
            object : IRongCoreCallback.IGetMessageCallbackEx {
                // Unlike loadMessages, this neither reads MessageNotifier nor tracks the page. It
                // converts the messages and forwards syncTimestamp and hasMessages even when the
                // code is not SUCCESS; only synced shows whether it was.
                override fun onComplete(messages: List<Message>?, syncTimestamp: Long, hasMessages: Boolean,
                                        coreErrorCode: IRongCoreEnum.CoreErrorCode?) =
                    callback(MessageCardConverter.toCardsDedupedById(messages), syncTimestamp, hasMessages,
                        coreErrorCode == IRongCoreEnum.CoreErrorCode.SUCCESS)

                // A failed request gives a null list rather than an empty one, with time 0 and no
                // more messages.
                override fun onFail(errorCode: IRongCoreEnum.CoreErrorCode?) = callback(null, 0, false, false)
            })
    }

    /**
     * Forwards unchanged to sendMessage2.
     */
    fun sendMessage(
        message: Message,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)?
    ) = sendMessage2(message, vo)

    /** Sends a message that failed again; the card comes back with a new id (state 2), then the result. */
    fun resendMessage(message: Message, callback: (state: Int, card: ChatMessage<*>, progress: Int, errorCode: Int, msg: String) -> Unit) {
        // strict adapts the callback so it is called only with a card; events without a card are
        // dropped.
        sendMessage2(message, strict(callback))
    }

    /**
     * Forwards to sendTextMessage. A callback taking Int? is accepted where one taking Int is
     * expected because function parameter types are contravariant.
     */
    fun sendTextMessage2(
        chatId: Int, targetId: String, chatName: String? = "", content: String, userInfo: UserInfo?,
        mentioned: MentionedInfo? = null, rawContent: String? = null, pushData: PushDataBean? = null,
        uo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errCode: String?) -> Unit)? = null
    ) = sendTextMessage(chatId, targetId, chatName, content, userInfo, mentioned, rawContent, pushData, uo)

    /** A link is sent as a text message; its extra goes into the message as it is. */
    fun sendLinkMessage(
        chatId: Int, targetId: String, chatName: String? = "", content: String, userInfo: UserInfo?,
        pushContent: String? = null, extra: String? = null, pushData: PushDataBean? = null,
        uo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errCode: String?) -> Unit)? = null
    ) = sendTextMessage(chatId, targetId, chatName, content, userInfo, null, extra, pushData, uo)

    /**
     * Forwards unchanged to sendCombineMessage.
     */
    fun sendCombineMessage2(
        chatId: Int, targetId: String, chatName: String?, messageContent: ZMCombineMessage, userInfo: UserInfo?,
        rawContent: String?, uo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errCode: String?) -> Unit)?
    ) = sendCombineMessage(chatId, targetId, chatName, messageContent, userInfo, rawContent, uo)

    /**
     * Forwards unchanged to sendMultiMediaMessage; sendMediaMessage below does the same.
     */
    fun sendMultiMediaMessage2(
        chatId: Int, targetId: String, chatName: String? = "", mediaFileList: List<MediaFileBean>, userInfo: UserInfo?,
        mentionedRoleList: List<ServerRoleItem>?, pushData: PushDataBean? = null,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)? = null
    ) = sendMultiMediaMessage(chatId, targetId, chatName, mediaFileList, userInfo, mentionedRoleList, pushData, vo)

    /**
     * Also goes through sendMultiMediaMessage, so even a list of one file is sent as a
     * MultiMediaMessage, not as an image or sight message.
     */
    fun sendMediaMessage(
        chatId: Int, targetId: String, chatName: String? = "", mediaFileList: List<MediaFileBean>, userInfo: UserInfo?,
        mentionedRoleList: List<ServerRoleItem>?, pushData: PushDataBean? = null,
        vo: ((code: Int?, message: ChatMessage<*>?, pos: Int?, errorCode: Int?, msg: String?) -> Unit)? = null
    ) = sendMultiMediaMessage(chatId, targetId, chatName, mediaFileList, userInfo, mentionedRoleList, pushData, vo)

    /** Picked images and videos, sent as one multimedia message once their upload beans are made. */
    fun sendMediaMessages(
        chatId: Int, targetId: String, chatName: String? = "", mediaFileList: List<MediaFile>, userInfo: UserInfo?,
        mentionedRoleList: List<ServerRoleItem>?, pushData: PushDataBean? = null,
        callback: (state: Int, card: ChatMessage<*>, progress: Int, errorCode: Int, msg: String) -> Any?
    ) = sendMultiMediaMessageAsync(chatId, targetId, chatName, mediaFileList, userInfo, mentionedRoleList, pushData, strict(callback))

    /** The card of a message as it is stored now (after its expansion changed). */
    fun updateMessageExpansion(messageUid: String, callback: (message: ChatMessage<*>) -> Unit) =
        getMessageByUid3(messageUid, callback)

    /** Keeps a message (e.g. a pinned one built from the server's copy) with the recent ones of its conversation. */
    fun cacheMessage(message: Message, track: Boolean) {
        // With track false nothing happens; the only effect of this method is
        // MessageNotifier.track.
        if (track) MessageNotifier.instance.track(message)
    }

    /**
     * Adapts a non-null five-argument callback to the nullable shape the send methods use. Calls
     * without a card are dropped. A null state becomes 3, a null progress or errorCode becomes -1,
     * and a null msg becomes an empty string. Example: sendMessage2's success call (1, card, -1,
     * -1, "") passes through unchanged, while a call with a null card does nothing. The callback's
     * own result is discarded and Unit is returned.
     */
    private fun strict(callback: (Int, ChatMessage<*>, Int, Int, String) -> Any?) =
        { state: Int?, card: ChatMessage<*>?, progress: Int?, errorCode: Int?, msg: String? ->
            if (card != null) callback(state ?: 3, card, progress ?: -1, errorCode ?: -1, msg ?: "")
            Unit
        }
}
