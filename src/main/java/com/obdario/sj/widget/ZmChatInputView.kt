/*
 * A chat input bar, inflated from a layout with emoji, add and send controls around a ZMEditText.
 * The view watches its own edit text. Each change toggles the send button, refreshes the hint and
 * reports to an optional ChatInputListener, including when '#' or '@' is typed as a single
 * character. The send button's width is animated between 36 and 54 dp, and the button swaps places
 * with the add area. Mentions are inserted as spans and flattened on send by getSendInfo, which
 * returns plain text together with the MentionSpan objects it found.
 */
package com.obdario.sj.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obdario.sj.R
import unnamed.DensityUtils
import unnamed.MentionSpan
import unnamed.SpannableBuilder
import unnamed.ViewIds
import unnamed.setColorFilterOnTouches

/***
 * 聊天输入框
 */
class ZmChatInputView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet), TextWatcher {

    /**
     * Result of getSendInfo: the flattened text and every MentionSpan found in the editable.
     */
    class SendInfo {

        var text: String = ""

        val mentions: ArrayList<MentionSpan> = ArrayList()
    }

    /** Input events; a listener overrides these, or the names below that they lead to. */
    interface ChatInputListener {
        fun onTextInput(text: CharSequence?) {
            onTextChanged(text)
            if (text.isNullOrEmpty()) onClear()
        }

        fun onSymbolInput(symbol: Char) {
            onTriggerChar(symbol)
            onCharInput(symbol)
        }

        fun onSendClick() {}

        /** '@' or '#' typed: the mention list opens. */
        fun onTriggerChar(c: Char) {}

        fun onCharInput(inputChar: Char) {}

        /** The input was emptied. */
        fun onClear() {}

        fun onTextChanged(text: CharSequence?) {}
    }

    /**
     * The layout must be inflated before the findViewById property initializers below run. Kotlin
     * runs initializers and init blocks in declaration order, so this block has to stay above
     * them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input, this, true)
    }

    private var chatInputListener: ChatInputListener? = null

    private val emojiButton: ImageView = findViewById(R.id.iv_input_box_emoji)
    private val editText: ZMEditText = findViewById(R.id.edt_publish_text)
    private val addButton: ImageView = findViewById(R.id.iv_input_box_add)
    private val sendButton: TextView = findViewById(R.id.tv_input_box_send)

    init {
        // Registering this view as the TextWatcher is what drives the send button, the hint
        // refresh and the listener callbacks.
        editText.addTextChangedListener(this)
        setColorFilterOnTouches(sendButton) {
            getChatInputListener()?.onSendClick()
        }
    }

    fun getSendButton(): TextView = sendButton

    fun setInputHint(hint: CharSequence) {
        editText.setHintText(hint)
    }

    fun setInputText(text: CharSequence?) {
        editText.setText(text)
    }

    fun getInputText(): CharSequence = editText.text ?: ""

    fun getSendInfo(): SendInfo {
        val text = editText.text
        val result = SpannableStringBuilder(text)
        val sendInfo = SendInfo()
        if (text != null) {
            val spans = text.getSpans(0, text.length, MentionSpan::class.java)
            spans.forEach { mention ->
                sendInfo.mentions.add(mention)
                // Positions are read from result, not from text, because each earlier insert and
                // replace shifts offsets only in result.
                val s = result.getSpanStart(mention)
                val e = result.getSpanEnd(mention)
                // Inserting the space first at e leaves s and e valid for the replace, so every
                // plain mention is followed by a space. For example, with a mention over 3..7, a
                // space goes in at 7 and then 3..7 becomes toPlainText().
                result.insert(e, " ")
                result.replace(s, e, mention.toPlainText())
            }
        }
        sendInfo.text = result.toString()
        return sendInfo
    }

    /***
     * 设置表情按钮状态
     */
    fun setEmojiSelected(selected: Boolean) {
        emojiButton.isSelected = !selected
    }

    fun setChatInputListener(l: ChatInputListener?) {
        chatInputListener = l
    }

    fun getChatInputListener(): ChatInputListener? = chatInputListener

    fun insertMention(mention: MentionSpan) {
        val editable = editText.text
        if (editable != null) {
            val oldS = Selection.getSelectionStart(editable)
            val oldE = Selection.getSelectionEnd(editable)
            // The selection may run backwards, so s and e are taken as its lower and upper ends.
            var s = if (oldE >= oldS) oldS else oldE
            val e = if (oldE >= oldS) oldE else oldS
            // If the character before the selection is the mention's prefix, the replaced range
            // widens to cover it. For example, in "hi @" with the cursor at 4, s becomes 3 and the
            // "@" itself is replaced.
            if (s > 0 && s <= editable.length && editable[s - 1] == mention.prefixChar) {
                s--
            }
            val sp = SpannableBuilder.INSTANCE.applySpans(mention.createSpannable(), mention)
            Selection.setSelection(editable, e)
            editable.replace(s, e, sp)
        } else {
            // With no editable yet, the mention becomes the whole text.
            val sp = SpannableBuilder.INSTANCE.applySpans(mention.createSpannable(), mention)
            editText.setText(sp)
        }
    }

    fun appendText(text: CharSequence) {
        editText.text?.append(text)
        // Moves the cursor to the end of the new text.
        editText.setSelection(getInputText().length)
    }

    @SuppressLint("Recycle")
    fun showSendButton() {
        // The early return stops repeated text changes from restarting the animation; only a
        // hidden button grows.
        if (sendButton.visibility == View.VISIBLE) return
        val va =
            ValueAnimator.ofInt(DensityUtils.dp2px(context, 36.0f), DensityUtils.dp2px(context, 54.0f))
        va.addUpdateListener {
            val lp = sendButton.layoutParams
            lp.width = va.animatedValue as Int
            sendButton.requestLayout()
        }
        va.duration = 100
        // The add area is hidden before the animation starts. hideSendButton restores it only on
        // the final frame.
        findViewById<FrameLayout>(ViewIds.add_layout).visibility = View.GONE
        sendButton.visibility = View.VISIBLE
        va.start()
    }

    @SuppressLint("Recycle")
    fun hideSendButton() {
        if (sendButton.visibility == View.GONE) return
        val va =
            ValueAnimator.ofInt(DensityUtils.dp2px(context, 54.0f), DensityUtils.dp2px(context, 36.0f))
        va.addUpdateListener {
            val lp = sendButton.layoutParams
            lp.width = va.animatedValue as Int
            sendButton.requestLayout()
            // animatedValue is a boxed Int compared by value, so the add area and the send button
            // swap back when the animation reaches its 36 dp end value.
            if (va.animatedValue == DensityUtils.dp2px(context, 36.0f)) {
                findViewById<FrameLayout>(ViewIds.add_layout).visibility = View.VISIBLE
                sendButton.visibility = View.GONE
            }
        }
        va.duration = 100
        va.start()
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        editText.refreshHint()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Text made only of whitespace counts as empty for the send button.
        if (text.isNullOrEmpty() || text.trim().isNullOrEmpty()) {
            hideSendButton()
        } else {
            showSendButton()
        }
        // count == 1 means one character was inserted at start. Typing '@' therefore triggers the
        // callback, but pasting "a@b" does not.
        if (!text.isNullOrEmpty() && count == 1 && start < text.length) {
            val symbol = text[start]
            if (symbol == '#' || symbol == '@') {
                chatInputListener?.onSymbolInput(symbol)
            }
        }
        // Runs for every change, after any symbol callback.
        chatInputListener?.onTextInput(text)
    }

}
