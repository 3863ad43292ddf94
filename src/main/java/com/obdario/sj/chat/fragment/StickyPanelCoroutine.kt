/*
 * Renders a text card's text into a span string on the parser dispatcher and sets it on the sticky
 * panel. The text comes from the card's edit text when present, and that choice also tells
 * MentionRenderer to use the edit-text mentions. Otherwise it comes from the message content.
 */
package com.obdario.sj.chat.fragment

import com.obdario.sj.chat.component.StickyPanelView
import com.obdario.sj.im.entity.TextCard
import io.rong.message.TextMessage
import kotlinx.coroutines.withContext
import unnamed.EmoticonEngine
import unnamed.ParserProvider
import unnamed.SpanStringRenderer
import unnamed.ViewIds

suspend fun StickyPanelCoroutine(fragment: ChatListNativeFragment, textCard: TextCard) {
    // Returns before any rendering when the panel is absent.
    val stickyPanelView = fragment.findCachedViewById(ViewIds.sticky_panel) as StickyPanelView? ?: return
    val context2 = stickyPanelView.context
    val builderObject = withContext(ParserProvider.getDispatcher()) {
        val text = textCard.editText
        val hasEditText = text != null
        val builderInput = if (text != null) {
            text.toString()
        } else {
            (textCard.messageContent as TextMessage?)?.content ?: ""
        }
        val markdownParser = ParserProvider.getParser()
        val emoticonEngine = EmoticonEngine.getInstance()
        val mentionRenderer = MentionRenderer(context2, fragment, textCard, hasEditText)
        SpanStringRenderer.render(builderInput, markdownParser, mentionRenderer, emoticonEngine)
    }

    // The panel is looked up again after the background render, and the result is dropped if the
    // panel is gone by then.
    val finalStickyPanelView = fragment.findCachedViewById(ViewIds.sticky_panel) as StickyPanelView?
    finalStickyPanelView?.setDraweeSpanStringBuilder(builderObject)
}
