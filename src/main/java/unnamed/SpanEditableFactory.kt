/*
 * Rebuilds the text as a plain SpannableStringBuilder and copies back only the spans the filter
 * accepts, each with its original start, end and flags.
 */
package unnamed

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.obdario.sj.widget.SpanFilter

/** Editables of the given text that keep only the spans the filter accepts. */
class SpanEditableFactory(private val filter: SpanFilter) : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        // toString drops every span, so rejected spans never reach the new editable.
        val editable = SpannableStringBuilder(source.toString())
        if (source is Spanned) {
            for (span in source.getSpans(0, source.length, Any::class.java)) {
                if (filter.accept(span)) {
                    editable.setSpan(span, source.getSpanStart(span), source.getSpanEnd(span), source.getSpanFlags(span))
                }
            }
        }
        return editable
    }
}
