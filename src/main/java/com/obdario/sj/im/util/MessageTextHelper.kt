/*
 * Turns a message content into display text by swapping mention tokens of the form <@x!id> for
 * names carried in the message's JSON extra. mentionRegex finds the tokens, and the extra's
 * mentions list supplies the names.
 */
package com.obdario.sj.im.util

import io.rong.imlib.model.MessageContent
import java.io.Serializable
import unnamed.ChatHelper
import unnamed.JsonUtils

object MessageTextHelper {
    @JvmField
    val mentionRegex = Regex("<@.![0-9a-zA-ZC_]*>")

    fun toDisplayText(content: MessageContent?): String {
        if (content == null) {
            return ""
        }
        var display = ChatHelper.describeContent(content).replace("<@a!>", "@所有人")
        val ids = mutableSetOf<String>()
        val idToNameMap = mutableMapOf<String, String>()
        mentionRegex.findAll(display).forEach {
            // Drops the four-character prefix and the closing bracket, so "<@u!42>" yields "42".
            ids.add(it.value.subSequence(4, it.value.length-1).toString())
        }
        var extra: MessageExtra? = null
        // If the extra is missing or cannot be parsed, the error is swallowed and extra stays
        // null, so the tokens are left as they are.
        try {
            extra = JsonUtils.fromJson(
                content.extra,
                MessageExtra::class.java
            )
        } catch (e: Throwable) {}
        extra?.mentions?.forEach { item ->
            idToNameMap[item.id] = item.name
        }

        // Nothing is replaced unless at least one token was found and at least one name was
        // parsed.
        if (ids.isNotEmpty() && idToNameMap.isNotEmpty()) {
            idToNameMap.forEach {
                // "<@c!id>" becomes "#name" first. The regex then turns any other prefix for that
                // id into "@name", and escapeReplacement keeps "$" in names literal.
                display = display.replace("<@c!${it.key}>", "#${it.value}")
                val replaceRegex = Regex("<@.!${it.key}>")
                display = display.replace(replaceRegex, Regex.escapeReplacement("@${it.value}"))
            }
        }
        return display
    }

    data class MessageExtra(val mentions: List<MessageMentionData>): Serializable
    data class MessageMentionData(val id: String, val name: String): Serializable
}
