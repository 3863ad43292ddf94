package unnamed

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent

/**
 * ZMEditText's key handling: a backspace right after a mention removes the whole mention; with
 * selectFirst the first backspace selects it and the next one removes it.
 */
class DefaultKeyInputHandler(private val selectFirst: Boolean) : KeyInputHandler {
    override fun handleKey(event: KeyEvent, mText: Editable?): Boolean {
        if (mText == null || event.keyCode != KeyEvent.KEYCODE_DEL || event.action != KeyEvent.ACTION_DOWN) return false
        val start = Selection.getSelectionStart(mText)
        val end = Selection.getSelectionEnd(mText)
        if (start != end) return false
        for (span in mText.getSpans(start, end, OriginText::class.java)) {
            if (mText.getSpanEnd(span) != start) continue
            val spanStart = mText.getSpanStart(span)
            if (selectFirst) {
                Selection.setSelection(mText, spanStart, start)
            } else {
                mText.removeSpan(span)
                mText.delete(spanStart, start)
            }
            return true
        }
        return false
    }
}
