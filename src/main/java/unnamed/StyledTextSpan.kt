/*
 * Appends one styled run of text to a SpannableStringBuilder. Text, suffix, colors, bold flag,
 * click handlers and icon flag all come from the render context, keyed by style and element id.
 * Every span covers the text plus its suffix. Style id -1 marks plain text that is never
 * clickable.
 */
package unnamed

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

class StyledTextSpan<T : RenderContext>(
    private val styleId: Int,
    private val elementId: String
) : UriSpanBase<T>() {

    override fun render(builder: SpannableStringBuilder, renderContext: T) {
        // start is read before appending, so the spans begin at the new text.
        val start = builder.length
        val textColor = renderContext.textColorProvider(styleId, elementId)
        val backgroundColor = renderContext.backgroundColorProvider(styleId, elementId)
        val clickProvider = renderContext.clickProvider
        val longClickProvider = renderContext.longClickProvider

        val spanStyles = mutableListOf<CharacterStyle>()

        // 粗体
        if (renderContext.boldProvider(styleId, elementId)) {
            spanStyles.add(StyleSpan(Typeface.BOLD))
        }

        // 背景色
        spanStyles.add(BackgroundColorSpan(backgroundColor))

        val isNormalText = styleId == -1
        // The run is clickable only when styleId is not -1 and at least one handler exists, and
        // the clickable span then carries the text color. Otherwise a plain foreground color span
        // is used. Each listener calls its provider only when that provider is non-null.
        if (!isNormalText && (clickProvider != null || longClickProvider != null)) {
            val clickListener: (View) -> Unit = {
                clickProvider?.invoke(styleId, elementId)
            }

            val longClickListener: (View) -> Unit = {
                longClickProvider?.invoke(styleId, elementId)
            }

            spanStyles.add(ClickableSpanCompat(textColor, false, clickListener, longClickListener))
        } else {
            spanStyles.add(ForegroundColorSpan(textColor))
        }

        val text = renderContext.textProvider(styleId, elementId)
        val suffix = renderContext.suffixProvider(styleId, elementId)

        builder.append(text).append(suffix)
        // Example: with 5 chars already in the builder, text "abc" and suffix "!" give a span
        // range of 5 to 9. EXCLUSIVE_EXCLUSIVE keeps spans from growing onto text appended later.
        val end = builder.length

        for (span in spanStyles) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The icon span is set over the same range, after all the style spans.
        if (renderContext.iconEnabledProvider(styleId, elementId)) {
            builder.setSpan(
                ItemFactory.createItem(renderContext.context, elementId, styleId, suffix),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
