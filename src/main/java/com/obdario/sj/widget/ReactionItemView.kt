/*
 * Shows one reaction as an emoji followed by its count, and inflates its own layout and sets its
 * background when it is created. EmojiNode draws the emoji at emojiSize, so a caller that wants a
 * different size must change emojiSize before calling bind.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obdario.sj.R
import unnamed.DensityUtils
import unnamed.EmojiNode
import unnamed.RenderContext

class ReactionItemView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val emojiView: ZmSpanTextView
    private val counterView: TextView
    var emojiSize: Int = 0

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.item_message_reaction, this, true)
        setBackgroundResource(R.drawable.reaction_item_bg)

        emojiView = findViewById(R.id.emoji_tv)
        counterView = findViewById(R.id.counter_tv)

        emojiSize = DensityUtils.dp2px(context, 24f)
    }

    /**
     * The RenderContext providers ignore their argument and read emojiSize only when EmojiNode
     * calls them, so both width and height follow the field's current value. A counter of exactly
     * "0" shows no number and gets an end margin from systemDp2px(4f). Any other string, such as
     * "12" or "-1", is shown as given.
     */
    fun bind(emojiKey: String, counter: String) {
        val context = object : RenderContext {
            override val context: Context = this@ReactionItemView.context
            override fun widthProvider(): (Int) -> Int = {
                emojiSize
            }

            override fun heightProvider(): (Int) -> Int = {
                emojiSize
            }
        }
        EmojiNode.setEmoji(emojiView, emojiKey, context)
        if ("0" == counter) {
            val lp = counterView.layoutParams as LayoutParams
            lp.marginEnd = DensityUtils.systemDp2px(4f)
            counterView.layoutParams = lp
            counterView.text = ""
        } else {
            counterView.text = counter
        }

    }
}
