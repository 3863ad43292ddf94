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
    @JvmStatic
    fun getDigest(message: Message): String = MessageFormatter.format(message)
}

/** The span an input shows for a picked mention. */
object MentionSpanFactory {
    @JvmStatic
    fun create(context: android.content.Context, item: MentionItem): MentionSpan? =
        ItemFactory.createItemFromEntity(context, item)
}

typealias AnalyticsEvent = EventBuilder
