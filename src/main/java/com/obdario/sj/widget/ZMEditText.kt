/*
 * An edit text that routes key input through a replaceable KeyInputHandler and switches its hint
 * layout depending on whether it holds text. Hardware key events and events from the soft
 * keyboard's connection both end in dispatchKey, which passes the event and the current text to
 * the handler. A one-character backspace from the input method is turned into a DEL key down/up
 * pair, so the handler sees it as a key press.
 */
package com.obdario.sj.widget

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import unnamed.DefaultKeyInputHandler
import unnamed.KeyInputHandler
import unnamed.OriginText
import unnamed.SpanEditableFactory
import com.obdario.sj.widget.SpanFilter

class ZMEditText(context: Context, attr: AttributeSet) : AppCompatEditText(context, attr) {

    private var hintText: CharSequence? = null
    private var keyEventProxy: KeyInputHandler = DefaultKeyInputHandler(false)

    inner class DeleteAwareInputConnection(base: InputConnection?, mutable: Boolean) :
        InputConnectionWrapper(base, mutable) {
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            var result: Boolean
            if (beforeLength == 1 && afterLength == 0) {
                // The up event is sent only when the down call returned true, because &&
                // short-circuits.
                result = sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else {
                result = super.deleteSurroundingText(beforeLength, afterLength)
            }
            return result
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // When the handler returns true, the event never reaches the wrapped connection. When
            // it returns false, the connection delivers the event to the view as usual.
            return this@ZMEditText.dispatchKey(event) || super.sendKeyEvent(event)
        }

    }


    init {
        // The filter accepts only OriginText and ForegroundColorSpan objects.
        setEditableFactory(
            SpanEditableFactory(SpanFilter { obj ->
                ((obj as? OriginText != null) || (obj as? ForegroundColorSpan != null))
            })
        )
        // Hardware keys also go to the handler. Its result decides whether the view's own key
        // handling still runs.
        setOnKeyListener { _, _, event ->
            dispatchKey(event)
        }
    }

    /**
     * When the field is empty it shows one ellipsized line with the stored hint. Otherwise it
     * allows up to five lines and shows no hint.
     */
    fun refreshHint() {
        if (length() == 0) {
            setMaxLines(1)
            ellipsize = TextUtils.TruncateAt.END
            hint = hintText
        } else {
            setMaxLines(5)
            ellipsize = null
            hint = null
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        return DeleteAwareInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    fun setHintText(hint: CharSequence) {
        this.hintText = hint
        refreshHint()
    }

    fun setKeyEventProxy(eventProxy: KeyInputHandler) {
        keyEventProxy = eventProxy
    }

    fun dispatchKey(event: KeyEvent): Boolean = keyEventProxy.handleKey(event, text)

}
