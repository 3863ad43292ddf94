/*
 * Converts between io.rong Message objects, the app's ChatMessage cards, JSON text and media file
 * descriptors. Incoming JSON arrays are parsed into Message objects with Gson. Their content is
 * then rebuilt from objectName by createMessageContent, and toMessageCard picks a card class from
 * that content's type. Lists of Message objects are filtered and deduplicated before the same
 * mapping. In the other direction, cards and messages are written back into JSONObjects for
 * combined-forward payloads, and media is gathered from cards or picker results. The object holds
 * no state of its own; several methods read the shared AppContextHolder.context for strings and
 * URI conversion.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.obdario.sj.R
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import com.obdario.sj.bean.UserBean
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.entity.GifCard
import com.obdario.sj.im.entity.ImageCard
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.entity.MediaFile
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
import com.obdario.sj.im.messageType.LuckDrawEnrollMessage
import com.obdario.sj.im.messageType.LuckDrawResultMessage
import com.obdario.sj.im.messageType.MultiMediaMessage
import com.obdario.sj.im.messageType.SendRoleTextMessage
import com.obdario.sj.im.messageType.ZMChannelMsg
import com.obdario.sj.im.messageType.ZMCombineMessage
import com.obdario.sj.im.messageType.ZMPostEventNtf
import com.obdario.sj.im.messageType.ZMSysMsg
import com.obdario.sj.im.util.MessageTextHelper

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UnknownMessage
import io.rong.imlib.model.UserInfo
import io.rong.message.FileMessage
import io.rong.message.GIFMessage
import io.rong.message.ImageMessage
import io.rong.message.RecallNotificationMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage

import org.json.JSONArray
import org.json.JSONObject

object MessageCardConverter {
    /**
     * A null iconUrl gives a null portrait URI rather than a parsed Uri, and the name may also be
     * null.
     */
    fun buildRcUserInfo(id:String, name:String?, iconUrl:String?): UserInfo {
        return UserInfo(id,name, iconUrl?.let { Uri.parse(it) })
    }
    /**
     * Same mapping as buildRcUserInfo, using uid, show_name and icon, so a null icon leaves the
     * portrait unset.
     */
    fun toRcUserInfo(userBean: UserBean): UserInfo{
        return UserInfo(userBean.uid,
            userBean.show_name, userBean.icon?.let { Uri.parse(it) })
    }
    fun toRcUserInfoFromUser(userBean: com.obdario.sj.bean.user.UserInfo): UserInfo {
        return UserInfo(userBean.uid,
            userBean.nickname, Uri.parse(userBean.icon))
    }
    /**
     * 将 JSON 消息数组解析为消息卡片列表
     * @param originalMessageList JSON 格式的消息数组字符串
     * @return 解析后的消息卡片列表
     */
    fun parseMessageCards(originalMessageList: String?): List<ChatMessage<*>> {
        // Null or empty input returns this empty mutable list instead of attempting a parse.
        val messageCardList: MutableList<ChatMessage<*>> = ArrayList()
        if (TextUtils.isEmpty(originalMessageList)) {
            return messageCardList
        }
        val jsonArray = JsonUtils.toJsonArray(originalMessageList)
        for (element in jsonArray) {
            // Every array element must be a JSON object, because the cast fails on any other kind
            // of element.
            val jsonObject = element as JsonObject
            // A new Gson is built for each element. The exclusion strategy stops Gson from filling
            // content, receivedStatus and expansion, so content is set by hand below and the other
            // two keep the Message defaults.
            val builder = Gson().newBuilder()
            builder.disableHtmlEscaping()
            builder.setExclusionStrategies(MessageExclusionStrategy())
            val gson = builder.create()
            val message: Message = gson.fromJson(jsonObject.toString(), Message::class.java)
            // 单独赋值字段
            message.setUId(JSONObject(jsonObject.toString()).optString("messageUId"))
            message.setMessageId(JSONObject(jsonObject.toString()).optInt("messageId"))
            // The integer is mapped through ConversationType.setValue, so a missing key is treated
            // as 0.
            message.setConversationType(Conversation.ConversationType.setValue(JSONObject(jsonObject.toString()).optInt("conversationType")))
            message.setCanIncludeExpansion(true)
            // optString on a nested object returns that object's JSON text, which
            // createMessageContent then decodes according to objectName.
            val content = JSONObject(jsonObject.toString()).optString("content")
            val objectName: String? = message.getObjectName()
            val messageContent: MessageContent =
                createMessageContent(objectName, content)
            message.setContent(messageContent)
            // Content must be set before conversion because toMessageCard chooses the card class
            // from the content's runtime type.
            messageCardList.add(toMessageCard(message))
        }
        return messageCardList
    }
    /**
     * 将 Message 对象转换为对应的消息卡片
     * @param msg 待转换的消息
     * @return 转换后的消息卡片，无法识别时为 UnknownCard
     */

    fun toMessageCard(msg: Message): ChatMessage<*> {
        // Each matched branch returns from the function directly. The else branch only evaluates a
        // string that is discarded, so unmatched content falls through to the log and UnknownCard.
        // A constructor that throws is printed and also ends in UnknownCard. For example, an
        // UnknownMessage produced by createMessageContent becomes an UnknownCard.
        kotlin.runCatching {
            val content = msg.content
            when (content) {
                is TextMessage -> return TextCard(msg)
                is ImageMessage -> return ImageCard(msg)
                is GIFMessage -> return GifCard(msg)
                is SightMessage -> return SightCard(msg)
                is RecallNotificationMessage -> return RecallNtfCard(msg)
                is ZMSysMsg -> return SysMsgCard(msg)
                is SendRoleTextMessage -> return SendRoleCard(msg)
                is LuckDrawEnrollMessage -> return LuckDrawEnrollCard(msg)
                is LuckDrawResultMessage -> return LuckDrawResultCard(msg)
                is ZMCombineMessage -> return ZMCombineMessageCard(msg)
                is MultiMediaMessage -> return MultimediaCard(msg)
                is ZMPostEventNtf -> return PostNtfCard(msg)
                else -> "[未知消息]"
            }
        }.onFailure {
            it.printStackTrace()
        }
        // Reached only when the content type was not matched or building the card failed.
        Log.d("TAG", "toMessageCard: "+msg.objectName)
        return UnknownCard(msg)
    }

    /**
     * 按 messageId 去重并转换为消息卡片。
     */
    fun toCardsDedupedById(list: List<Message>?): MutableList<ChatMessage<*>> {
        val messageCards = mutableListOf<ChatMessage<*>>()
        // Records the messageIds already seen, so the first occurrence is kept, later duplicates
        // are dropped and the input order is preserved.
        val messageIdList:MutableSet<Int> = mutableSetOf()
        // If anything throws midway, the cards built up to that point are returned instead of
        // propagating the error.
        kotlin.runCatching {
            if (list != null) {
                // Only RC:RcNtf messages are checked for age, measured against the device clock.
                // One sent 400000 ms ago is removed, while any other type is kept however old it
                // is.
                val filteredList = list.filter { message ->
                    // 过滤掉超过5分钟（300000毫秒）的RcNtf消息
                    !(message.objectName == "RC:RcNtf" && System.currentTimeMillis() - message.sentTime > 300000)
                }

                filteredList.forEach {
                    Log.d("TAG", "toMessageCard: ${it.messageId}")
                    if (!messageIdList.contains(it.messageId)) {
                        messageIdList.add(it.messageId)
                        messageCards.add(toMessageCard(it))
                    }
                }

            }
        }.onFailure {
            it.printStackTrace()
        }
        return messageCards
    }
    /**
     * 按 UId 去重并转换为消息卡片。
     */
    fun toCardsDedupedByUid(list: List<Message>?): MutableList<ChatMessage<*>> {
        // Works like toCardsDedupedById but keys on the UId string. Messages with a null or empty
        // UId are therefore dropped instead of deduplicated.
        val messageCards = mutableListOf<ChatMessage<*>>()
        val messageIdList: MutableSet<String> = mutableSetOf()

        kotlin.runCatching {
            if (list != null) {
                val filteredList = list.filter { message ->
                    // 过滤掉超过5分钟（300000毫秒）的RcNtf消息
                    val isExpiredRcNtf = message.objectName == "RC:RcNtf" && System.currentTimeMillis() - message.sentTime > 300000
                    // 过滤掉UID为空的消息
                    val hasValidUid = !message.uId.isNullOrEmpty()
                    !isExpiredRcNtf && hasValidUid
                }

                // The filter has already removed null UIds, so every key added to the set is
                // non-empty.
                filteredList.forEach {
                    if (!messageIdList.contains(it.uId)) {
                        messageIdList.add(it.uId)
                        messageCards.add(toMessageCard(it))
                    }
                }
            }
        }.onFailure {
            it.printStackTrace()
        }

        return messageCards
    }

    /**
     * 生成合并消息的摘要
     */
    fun buildCombineSummaries(
        Forward_threshold: Int,
        msgList: List<ChatMessage<*>>
    ): List<String> {
        val list: MutableList<String> = ArrayList()
        var summarised = msgList
        // Once the list reaches the threshold, only the first four cards are summarised. With a
        // threshold of 5, seven cards give four lines, while four cards are all summarised.
        if (msgList.size >= Forward_threshold) {
            summarised = msgList.subList(0, 4)
        }
        for (messageCard in summarised) {
            val lastMessageContent =
                messageCard.messageContent
            // Cards whose content is not a MessageContent add no line, so the result can be
            // shorter than the summarised list.
            if (lastMessageContent is MessageContent) {
                val msg = MessageTextHelper.toDisplayText(
                    lastMessageContent
                )
                // The sender name may be null here; it is passed as-is to the combine_summary
                // format along with the display text.
                val sendMessage = AppContextHolder.context.getString(
                    R.string.combine_summary, messageCard.senderUserInfo?.name, msg
                )
                list.add(sendMessage)
            }
        }
        return list
    }

    fun toMediaFiles(result: List<LocalMedia>): List<MediaFile> {
        // Produces one MediaFile per LocalMedia, in the picker's order.
        val mediaFiles = ArrayList<MediaFile>()
        for (media in result) {
            mediaFiles.add(toMediaFile(media))
        }
        return mediaFiles
    }

    /**
     * Only the object names listed below are decoded, and null or unlisted names give
     * UnknownMessage. So parseMessageCards can produce typed cards only for these content types.
     * Content text is encoded as UTF-8 bytes before decoding.
     */
    fun createMessageContent(objectName: String?, contentJson: String?): MessageContent {
        if (TextUtils.isEmpty(contentJson)) {
            return UnknownMessage()
        }
        // The content is non-null here because empty or null content already returned
        // UnknownMessage. A RC:RcNtf message is decoded as a RecallNotificationMessage.
        when (objectName) {
            "RC:TxtMsg" -> return TextMessage(contentJson!!.toByteArray())
            "RC:ImgMsg" -> return ImageMessage(contentJson!!.toByteArray())
            "RC:GIFMsg" -> return GIFMessage(contentJson!!.toByteArray())
            "RC:SightMsg" -> return SightMessage(contentJson!!.toByteArray())
            "ZM_SysMsg" -> return ZMSysMsg(contentJson!!.toByteArray())

            "ZM:CombineMessage" -> return ZMCombineMessage(contentJson!!.toByteArray())
            "ZM:MultiMediaMsg" -> return MultiMediaMessage(contentJson!!.toByteArray())

            "RC:RcNtf" -> return RecallNotificationMessage(contentJson!!.toByteArray())

            else ->       return UnknownMessage()
        }
    }

    fun toMediaFile(result: LocalMedia): MediaFile {
        val mimeType = result.mimeType
        val width = result.width
        val height = result.height
        val duration = result.duration
        // Both paths are turned into URI strings.
        val realPath = FileUriUtils.toUriString(AppContextHolder.context, result.realPath)
        val path = FileUriUtils.toUriString(AppContextHolder.context, result.path)
        val size = result.size.toDouble()
        val compressed = result.isCompressed
        // The size is passed as the original Long and the duration as a Double. Both stored paths
        // are URI strings produced by FileUriUtils.
        return MediaFile(mimeType, width, height, result.size, realPath,path,null,duration.toDouble(),compressed)
    }
    /**
     * 由 ZMChannelMsg 构建 PinCard。
     */
    fun toPinCard(message: ZMChannelMsg): PinCard {
        return PinCard(message)
    }

    /**
     * 将消息卡片转换为 Gson 解析出的通用对象
     */
    fun toGsonMap(iCard: ChatMessage<*>): Any {
        // Only a TextCard adds text; an edited text takes precedence over the original content.
        // For other cards, content carries only the user object. org.json drops a key whose value
        // is put as null, so missing sender fields are omitted.
        val json = JSONObject()
        val content = JSONObject()

        when (iCard) {
            is TextCard -> {
                content.put("content", iCard.editText?:iCard.messageContent?.content)
                content.put("extra", iCard.messageContent?.extra)
            }
        }
        val user = JSONObject()
        // The same user id is written under both id and userId, and the portrait under both
        // portraitUri and portraitUrl.
        user.put("id",iCard.senderUserInfo?.getUserId())
        user.put("portraitUri",iCard.senderUserInfo?.portraitUri)
        user.put("userId",iCard.senderUserInfo?.getUserId())
        user.put("name",iCard.senderUserInfo?.name)
        user.put("portraitUrl",iCard.senderUserInfo?.portraitUri)
        content.put("user", user)
        json.put("content", content)
        json.put("sentTime", iCard.sentTime)
        json.put("messageUId", iCard.messageUid)
        json.put("targetId", iCard.targetId)
        json.put("conversationType", iCard.chatType)
        json.put("channelId", iCard.channelId)
        json.put("objectName", iCard.objectName)

        // The object is built with org.json, then serialised and parsed back through JsonUtils
        // into an untyped object.
        return  JsonUtils.fromJson(json.toString(),Any::class.java)
    }

    /**
     * 将消息列表转换为 Json
     */
    fun buildCombineJson(
        mTargetId: String,
        mChannelId: String,
        conversationType: Int,
        targetName: String,
        serverName: String,
        targetIcon: String,
        msgList: List<ChatMessage<*>>
    ): String {
        val combineJson = JSONObject()
        val jsonArray = JSONArray()
        // Cards without an underlying rcMessage are left out of the list.
        for (messageCard in msgList) {
            val rcMessage = messageCard.rcMessage
            if (rcMessage != null) {
                jsonArray.put(toJson(rcMessage))
            }
        }
        // The list is stored as the array's string form rather than as a nested array, so a reader
        // must parse it a second time.
        combineJson.putOpt("list", jsonArray.toString())
        combineJson.putOpt("targetId", mTargetId)
        combineJson.putOpt("targetName", targetName) //频道名
        combineJson.putOpt("targetIcon", targetIcon) //频道icon
        combineJson.putOpt("channelId", mChannelId)
        combineJson.putOpt("serverName", serverName)
        combineJson.putOpt("conversationType", conversationType)
        return combineJson.toString()
    }

    fun toJson(message: Message?): JSONObject {
        val jsonObject = JSONObject()
        // A null message throws here. The content's runtime type decides whether a Base64
        // thumbnail is attached first.
        val content = message!!.content
        // 图片或视频转换为Base64
        when (content) {
            is ImageMessage -> {
                // The Base64 thumbnail is set on the caller's content object before encode(), so
                // the serialised content includes it and the original message is changed.
                content.setBase64(Base64Encoder.encode(content.getThumUri()))
            }
            is SightMessage -> {
                content.setBase64(Base64Encoder.encode(content.getThumbUri()))
            }
        }

        // 构建JSON对象
        jsonObject.put("objectName", message.objectName)
        // Uses the content's own encode() output, decoded as UTF-8 text and stored as a JSON
        // string.
        jsonObject.put("content", String(message.content.encode()))
        jsonObject.put("senderUserId", message.senderUserId)
        jsonObject.put("targetId", message.targetId)
        jsonObject.put("channelId", message.channelId)
        jsonObject.put("conversationType", message.conversationType.value)
        jsonObject.put("canIncludeExpansion", message.isCanIncludeExpansion)
        jsonObject.put("expansion", JsonUtils.toJson(message.expansion))
        jsonObject.put("messageUId", message.getUId())
        jsonObject.put("sentTime", message.sentTime)
        jsonObject.put("receivedTime", message.receivedTime)
        jsonObject.put("messageDirection", message.messageDirection)
        jsonObject.put("isOffLineMessage", false)
        // A null messageConfig yields null, which makes org.json omit the key.
        jsonObject.put("disableNotification", message.messageConfig?.isDisableNotification)
        jsonObject.put("receivedStatus", message.receivedStatus.flag)
        jsonObject.put("messageId", message.messageId)
        jsonObject.put("pin_from", "native")

        return jsonObject
    }

    /**
     * 收集消息列表中的多媒体文件 List<MediaFileBean>
     */
    fun collectMediaFiles(msgList: List<ChatMessage<*>>): List<MediaFileBean> {
        // Results are flattened in card order, so a multimedia card adds all of its entries at its
        // position.
        val mediaFileBeans = mutableListOf<MediaFileBean>()
        for (messageCard in msgList) {
            // 调用单独方法处理单张图片或表情等等
            mediaFileBeans.addAll(extractMediaFiles(messageCard))
        }
        return mediaFileBeans
    }
     /**
      * Only MultiMediaMessage, ImageMessage and GIFMessage contribute entries; a null card or any
      * other content gives an empty list. Image entries use the thumbnail URI as the second
      * string, while GIF entries use the local URI. Both take width and height from the card's
      * extras, which may be null.
      */
     fun extractMediaFiles(messageCard: ChatMessage<*>?): List<MediaFileBean> {
        val result = mutableListOf<MediaFileBean>()
        val message = messageCard?.messageContent

        when (message) {
            is MultiMediaMessage -> {
                result.addAll(message.mediaList)
            }

            is ImageMessage -> {
                val extra = messageCard?.contentExtrasBean
                result.add(
                    MediaFileBean(
                        "i",
                        message.remoteUri?.toString(),
                        message.thumUri?.toString(),
                        0L,
                        extra?.file?.width,
                        extra?.file?.height
                    )
                )
            }

            is GIFMessage -> {
                val extra = messageCard?.contentExtrasBean
                result.add(
                    MediaFileBean(
                        "i",
                        message.remoteUri?.toString(),
                        message.localUri?.toString(),
                        0L,
                        extra?.file?.width,
                        extra?.file?.height
                    )
                )
            }
        }

        return result
    }
    /**
     * Field names are matched in every class Gson walks, not only Message. The whole
     * MessageContent class is also skipped when it appears as a field's declared type.
     */
    class MessageExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(fieldAttributes: FieldAttributes?): Boolean {
            return fieldAttributes?.name == "content" || fieldAttributes?.name == "receivedStatus" || fieldAttributes?.name == "expansion"
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return clazz == MessageContent::class.java
        }
    }

}
