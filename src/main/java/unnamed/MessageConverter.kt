package unnamed

import com.luck.picture.lib.entity.LocalMedia
import com.obdario.sj.bean.UserBean
import com.obdario.sj.im.messageType.ZMChannelMsg
import com.obdario.sj.im.util.MessageTextHelper
import io.rong.imlib.model.Message

/** The chat screen's names for MessageCardConverter's conversions. */
object MessageConverter {
    fun cardFromMessage(message: Message) = MessageCardConverter.toMessageCard(message)

    fun toChatMessages(list: List<Message>?) = MessageCardConverter.toCardsDedupedById(list)

    fun mediaFilesFrom(result: List<LocalMedia>) = MessageCardConverter.toMediaFiles(result)

    fun userInfoFromMember(bean: UserBean) = MessageCardConverter.toRcUserInfo(bean)

    fun userInfoFromAccount(user: com.obdario.sj.bean.user.UserInfo) = MessageCardConverter.toRcUserInfoFromUser(user)

    fun buildCombineRequest(
        targetId: String, channelId: String, chatType: Int, title: String?, serverTitle: String?, icon: String?,
        cards: List<ChatMessage<*>>?
    ) = MessageCardConverter.buildCombineJson(targetId, channelId, chatType, title ?: "", serverTitle ?: "", icon ?: "", cards ?: emptyList())

    /** The quoted message a reply carries. */
    fun referenceFrom(card: ChatMessage<*>) = MessageCardConverter.toGsonMap(card)

    fun cardFromChannelMsg(message: ZMChannelMsg) = MessageCardConverter.toPinCard(message)
}

/** One line of a message's text, as a notification or a list shows it. */
object MessageFormatter {
    @JvmStatic
    fun format(message: Message): String = MessageTextHelper.toDisplayText(message.content)
}

object MessageTextUtil {
    /**
     * A pinned message as api/message/pin keeps it (its body): the message's fields, its uid under "messageUId" and its
     * content as JSON with the sender under "userInfo", which the pinned bar and MessageStickyActivity read back.
     */
    @JvmStatic
    fun getDigest(message: Message): String {
        val json = com.google.gson.GsonBuilder().setExclusionStrategies(object : com.google.gson.ExclusionStrategy {
            override fun shouldSkipField(f: com.google.gson.FieldAttributes) = f.name == "content"
            override fun shouldSkipClass(clazz: Class<*>?) = false
        }).create().toJsonTree(message).asJsonObject
        json.addProperty("messageUId", message.uId)
        val content = com.google.gson.JsonParser.parseString(String(message.content.encode(), Charsets.UTF_8)).asJsonObject
        content.get("user")?.let { content.add("userInfo", it) }
        json.add("content", content)
        return json.toString()
    }
}

/** The span an input shows for a picked mention. */
object MentionSpanFactory {
    @JvmStatic
    fun create(context: android.content.Context, item: MentionItem): MentionSpan? =
        ItemFactory.createItemFromEntity(context, item)
}
