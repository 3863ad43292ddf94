/*
 * Formats IM messages as one-line log text; toDebugString appends getTextContent, which prints
 * "null" for non-text content.
 */
package unnamed

import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/** Log lines of IM messages. */
object MessageUtils {
    @JvmStatic
    fun describe(message: Message): String =
        "${message.objectName}#${message.messageId}/${message.uId} from ${message.senderUserId} at ${message.sentTime}"

    @JvmStatic
    fun toDebugString(message: Message): String = describe(message) + " " + getTextContent(message)

    /**
     * Null for a null message or for content that is not a TextMessage.
     */
    @JvmStatic
    fun getTextContent(message: Message?): String? = (message?.content as? TextMessage)?.content
}
