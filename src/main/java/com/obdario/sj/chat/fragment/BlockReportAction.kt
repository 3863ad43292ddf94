/*
 * Acts on a chat message card by writing this BlockMessage's interceptType value under blockType
 * into targetId's message expansion via ImApi; only when that call reports code 1 is the message
 * reloaded by uid and passed to the fragment's adapter.
 */
package com.obdario.sj.chat.fragment

import com.obdario.sj.im.messageType.BlockMessage
import io.rong.imlib.model.MessageContent
import unnamed.ChatMessage
import unnamed.ImApi

private class BlockReportAction(
    private val targetId: String,
    private val content: MessageContent,
    private val fragment: ChatListNativeFragment
) : (ChatMessage<*>) -> Unit {
    override fun invoke(card: ChatMessage<*>) {
        val map: MutableMap<String, String> = HashMap()
        // content must be a BlockMessage, otherwise this cast throws ClassCastException before any
        // request is made.
        map["blockType"] = (content as BlockMessage).interceptType.value.toString()
        ImApi.updateMessageExpansion3(map, targetId) { code: Int, _: Int?, _: String? ->
            if (code == 1) {
                ImApi.getMessageByUid3(targetId) { m: ChatMessage<*> ->
                    fragment.adapter.b(m)
                }
            }
        }
    }
}
