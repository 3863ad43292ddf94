/*
 * Turns an IM Message into one JSON string: an outer object holding objectName, a nested content
 * object whose fields depend on that object name, and envelope fields copied from the message. The
 * when on objectName picks which content class to cast to, so the name and the actual content
 * class must agree or the cast throws ClassCastException. The userInfo block is read from the
 * content after every branch, including the empty else, so each message's content must carry user
 * info.
 */
package unnamed

import com.obdario.sj.im.messageType.MultiMediaMessage

import io.rong.imlib.model.Message
import io.rong.message.GIFMessage
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import io.rong.message.TextMessage

import org.json.JSONObject

/**
 * Message → JSON serializer.
 *
 * Builds the JSON string for a [Message]: the type-specific `content` fields,
 * the sender's `userInfo` and the message envelope.
 */
object MessageJsonSerializer {

    /**
     * Returns the JSON representation of [message].
     *
     * Unknown types get a `content` holding only the `userInfo` block.
     */
    fun toJson(message: Message): String {
        // data is the outer object; the content object built below is nested in it under the key
        // content.
        val data = JSONObject()
        data.put("objectName", message.objectName)

        val content = JSONObject()
        when (message.objectName) {
            "RC:TxtMsg" -> {
                val tm = message.content as TextMessage
                content.put("content", tm.content)
                // extra must be a JSON object string, because the JSONObject constructor throws
                // JSONException on any other text.
                content.put("extra", org.json.JSONObject(message.content.extra))
            }
            "RC:GIFMsg" -> {
                content.put("extra", org.json.JSONObject(message.content.extra))
                content.put("remote", (message.content as GIFMessage).remoteUri)
                // The media branches also repeat objectName inside content, while the text branch
                // does not.
                content.put("objectName", message.objectName)
            }
            "RC:ImgMsg" -> {
                content.put("extra", org.json.JSONObject(message.content.extra))
                content.put("isFull", (message.content as ImageMessage).isFull)
                content.put("remote", (message.content as ImageMessage).remoteUri)
                content.put("objectName", message.objectName)
            }
            "RC:SightMsg" -> {
                content.put("extra", org.json.JSONObject(message.content.extra))
                content.put("thumb", (message.content as SightMessage).thumbUri)
                content.put("remote", (message.content as SightMessage).mediaUrl)
                content.put("objectName", message.objectName)
            }
            "ZM:MultiMediaMsg" -> {
                // Copy every field of the message's own JSON encoding.
                val multimediaMessage = message.content as MultiMediaMessage
                // Every key of the encodeJSON result is copied into content as is, so this
                // branch's fields come wholly from MultiMediaMessage.
                val jsonObject = multimediaMessage.encodeJSON()
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    content.put(key, jsonObject.get(key))
                }
            }
            else -> {
            }
        }

        // userInfo block, added for every type.
        val userInfo = JSONObject()
        userInfo.put("userId", message.content.userInfo.userId)
        userInfo.put("name", message.content.userInfo.name)
        userInfo.put("portraitUrl", message.content.userInfo.portraitUri)
        // JSONObject.put replaces an existing key, so a userInfo produced by encodeJSON above is
        // overwritten by this block.
        content.put("userInfo", userInfo)
        message.content.encode()
        data.put("content", content)

        // Message envelope.
        data.put("senderUserId", message.senderUserId)
        data.put("targetId", message.targetId)
        data.put("channelId", message.channelId)
        // Enums go out as numbers: conversationType as its value and receivedStatus, below, as its
        // flag.
        data.put("conversationType", message.conversationType.value)
        data.put("canIncludeExpansion", message.isCanIncludeExpansion)
        data.put("expansion", toJson(message.expansion))
        data.put("messageUId", message.uId)
        data.put("sentTime", message.sentTime)
        data.put("receivedTime", message.receivedTime)
        data.put("messageDirection", message.messageDirection)
        // Written as false for every message, whatever the message itself holds.
        data.put("isOffLineMessage", false)
        // With no messageConfig the value is null, and org.json put with a null value drops the
        // key, so disableNotification is then left out.
        data.put("disableNotification", message.messageConfig?.isDisableNotification)
        data.put("receivedStatus", message.receivedStatus.flag)
        data.put("messageId", message.messageId)
        data.put("pin_from", "native")

        // toString gives the compact form with no indentation.
        return data.toString()
    }
}
