/*
 * Supplies mention and icon settings for rendering a text card's rich text. Mention ids are turned
 * into display names from one of two sources: the card's edit-text mentions when the text comes
 * from the edit box, or the mentions stored with the card's content otherwise.
 */
package com.obdario.sj.chat.fragment

import android.content.Context
import com.obdario.sj.R
import com.obdario.sj.im.entity.TextCard
import unnamed.DensityUtils
import unnamed.RenderOptions

class MentionRenderer(
    context: Context,
    private val fragment: ChatListNativeFragment,
    private val card: TextCard,
    private val fromEditText: Boolean
) : RenderOptions(context) {

    override fun mentionName(): (Int, String) -> String {
        // Type 1 always shows the all-member label. For other ids, an unmatched id falls back to
        // itself, so id "42" with no entry renders as "42".
        return { type, id ->
            if (type == 1) { // All Member
                context.getString(R.string.common_all_member)
            } else if (fromEditText) {
                card.editTextMentions?.get(id) ?: id
            } else {
                card.contentExtrasBean?.mentions?.firstOrNull { it.id == id }?.name ?: id
            }
        }
    }

    override fun onMentionClick(): (Int, String) -> Unit {
        return { _, _ ->
            fragment.hideRightTwo()
        }
    }

    override fun iconWidth(): (Int) -> Int {
        // Both icon sizes are a fixed 13dp converted to pixels, whatever the argument.
        return { DensityUtils.dp2px(context, 13.0f) }
    }

    override fun iconHeight(): (Int) -> Int {
        return { DensityUtils.dp2px(context, 13.0f) }
    }
}
