package unnamed

import android.text.style.ClickableSpan
import android.view.View

/** A clickable span that also answers a long press (ZmLinkedTextView fires it after its delay). */
abstract class LongClickableSpan : ClickableSpan() {
    abstract fun onLongClick(view: View)
}
