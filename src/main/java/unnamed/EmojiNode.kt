/*
 * Renders an emoji name as bracketed text in a spannable builder. When the builder is a
 * SpanBuilder and the node has a valid index, it also lays a Drawee image over that text. The
 * factory picks the index and URL provider from whether the text is empty. setEmoji looks the name
 * up first and falls back to plain view text.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.obdario.sj.widget.ZmSpanTextView

class EmojiNode<T : RenderContext>(
    text: String,
    val emojiIndex: Int,
    val urlProvider: (Context, String) -> String
) : TextNode<T>(text) {
    companion object {
        fun <T : RenderContext> create(text: String?): EmojiNode<T> {
            if (TextUtils.isEmpty(text)) {
                // Index -1 marks the node as text-only, so render never asks this provider for a
                // URL.
                return EmojiNode("", -1, EmptyUrlProvider)
            }
            return EmojiNode(text ?: "", 1, UriUrlProvider)
        }

        private object EmptyUrlProvider : Function2<Context, String, String> {
            override fun invoke(context: Context, emojiId: String): String {
                return UriUtil.getUriForResourceId(0).toString()
            }
        }

        private object UriUrlProvider : Function2<Context, String?, String> {
            override fun invoke(context: Context, emojiId: String?): String {
                val m: EmojiEntity? = EmojiRepository.findByName(emojiId ?: "")
                // A missing name or unmatched entity resolves resource id 0, the same URI the
                // empty provider returns.
                return UriUtil.getUriForResourceId(m?.type ?: 0).toString()
            }
        }

        fun setEmoji(view: ZmSpanTextView, emojiName: String, context: RenderContext) {
            val emojiElement = EmojiRepository.findByKey(emojiName)
            Logger.log("EmojiNode", emojiName, emojiElement?.id)
            if (emojiElement != null) {
                val builder = SpanBuilder()
                // The entity's name, not the lookup key, becomes the node text that render
                // brackets and passes to UriUrlProvider.
                create<RenderContext>(emojiElement.name).render(builder, context)
                view.setDraweeSpanStringBuilder(builder)
            } else {
                view.text = emojiName
            }
        }
    }

    override fun render(builder: SpannableStringBuilder, renderContext: T) {
        val emoji = emojiIndex;

        // Without a SpanBuilder there is no appendDrawee, so the bracketed text alone is the
        // result.
        if (emoji == -1 || builder !is SpanBuilder) {
            builder.append("["+text+"]")
            return
        }

        val start = builder.length
        builder.append("["+text+"]");
        val end = builder.length;

        // Sizes come from the render context's providers keyed by the emoji index and are
        // converted with toInt.
        val width = renderContext.widthProvider().invoke(emoji).toInt();
        val height = renderContext.heightProvider().invoke(emoji).toInt();
        val imageRequest =
            b22.newRequestBuilder(urlProvider.invoke(renderContext.context, text), width, height, false).build()
        val controller =
            DraweeHelper.newControllerBuilder().apply {
                b(imageRequest)
                a(true)
            }.build()

        val holder = DraweeHolderBuilder.newInstance(renderContext.context.resources).apply {
            setPlaceholder(ColorDrawable(Color.TRANSPARENT))
            setFailureResId(ResourceResolver.Defaults.FAILURE)
        }.build();

        // For text "smile" on an empty builder, start is 0 and end is 7, so the span covers
        // indices 0 through 6, exactly the bracketed text.
        builder.appendDrawee(
            renderContext.context,
            holder,
            controller,
            start,
            end - 1,
            width,
            height,
            false,
            2
        )
    }
}
