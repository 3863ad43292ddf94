/*
 * Appends a clickable link to a spannable builder, with click and long-click routed through the
 * render context's callbacks.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned

public class UriSpan<T : RenderContext>(public val uri: String, public val displayText: String? = null) :
    UriSpanBase<T>() {
    override fun render(builder: SpannableStringBuilder, renderContext: T) {
        // Falls back to the raw uri when normalization throws.
        val link = try {
            UrlNormalizer.normalize(uri)
        } catch (e: Exception) {
            uri
        }
        val span = ClickableSpanCompat(renderContext.linkColor, false, {
            renderContext.onLinkClick?.invoke(link, displayText)
        }, {
            renderContext.onLinkLongClick?.invoke(link)
        })
        val start = builder.length
        builder.append(displayText ?: link)
        // The span covers exactly the appended text, and exclusive bounds keep text typed at
        // either edge out of the link.
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
