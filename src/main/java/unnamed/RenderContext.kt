package unnamed

import android.content.Context
import android.graphics.Color

/**
 * What the message renderer's nodes ask while they draw: emoji sizes for EmojiNode, colours, texts and click hooks of
 * a mention or control code (StyledTextSpan, by its style id and element id), and the colour and hooks of a link
 * (UriSpan). ThemeConfig answers them from a theme; the defaults draw plain text.
 */
interface RenderContext {
    val context: Context

    fun widthProvider(): (Int) -> Int

    fun heightProvider(): (Int) -> Int

    fun textColorProvider(styleId: Int, elementId: String): Int = Color.BLACK

    fun backgroundColorProvider(styleId: Int, elementId: String): Int = 0

    fun boldProvider(styleId: Int, elementId: String): Boolean = false

    fun textProvider(styleId: Int, elementId: String): String = elementId

    fun suffixProvider(styleId: Int, elementId: String): String = ""

    fun iconEnabledProvider(styleId: Int, elementId: String): Boolean = false

    val clickProvider: ((Int, String) -> Unit)? get() = null

    val longClickProvider: ((Int, String) -> Unit)? get() = null

    val linkColor: Int get() = Color.BLUE

    val onLinkClick: ((String, String?) -> Unit)? get() = null

    val onLinkLongClick: ((String) -> Unit)? get() = null
}

/** A node of a parsed message text: it appends itself, with its spans, to the builder. */
interface SpanNode<T : RenderContext> {
    fun render(builder: android.text.SpannableStringBuilder, renderContext: T)
}

/** Plain text; the base of EmojiNode. */
open class TextNode<T : RenderContext>(val text: String) : SpanNode<T> {
    override fun render(builder: android.text.SpannableStringBuilder, renderContext: T) {
        builder.append(text)
    }
}

/** A node that appends a styled or clickable run (StyledTextSpan, UriSpan). */
abstract class UriSpanBase<T : RenderContext> : SpanNode<T>
