package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import com.obdario.sj.R

/**
 * A span builder that can also hold image spans over a range of its text (an emoji's "[name]"): appendDrawee loads
 * the image that the controller's request names, at the given size, else the holder's failure image.
 */
open class SpanBuilder(text: CharSequence = "") : SpannableStringBuilder(text) {

    val spannableStringBuilder: SpannableStringBuilder get() = this

    fun appendDrawee(
        context: Context, holder: DraweeHolder, controller: DraweeController, start: Int, end: Int,
        width: Int, height: Int, enableResizing: Boolean, verticalAlignment: Int
    ) {
        val drawable = controller.request?.load(context.resources)
            ?: holder.failureResId.takeIf { it != 0 }?.let { ResourcesCompat.getDrawable(context.resources, it, null) }
            ?: holder.placeholder
            ?: return
        drawable.setBounds(0, 0, width, height)
        setSpan(CenteredDrawableSpan(drawable, verticalAlignment), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** An image request: a "res:///id" or file URI and the size it is shown at. */
class ImageRequest(val uri: String, val width: Int, val height: Int) {
    fun load(resources: Resources): Drawable? {
        val parsed = Uri.parse(uri)
        return when (parsed.scheme) {
            "res" -> parsed.lastPathSegment?.toIntOrNull()?.takeIf { it != 0 }
                ?.let { ResourcesCompat.getDrawable(resources, it, null) }
            "file" -> parsed.path?.let { Drawable.createFromPath(it) }
            else -> null
        }
    }

    class Builder(private val uri: String, private val width: Int, private val height: Int) {
        fun build() = ImageRequest(uri, width, height)
    }
}

/** Image requests for emoji spans. */
@Suppress("ClassName")
object b22 {
    @JvmStatic
    fun newRequestBuilder(uri: String, width: Int, height: Int, animated: Boolean) = ImageRequest.Builder(uri, width, height)
}

class DraweeController(val request: ImageRequest?, val autoPlay: Boolean)

/** Builds the controller of an image span: b sets its request, a whether an animation plays. */
object DraweeHelper {
    class Builder {
        private var request: ImageRequest? = null
        private var autoPlay = false
        fun b(request: ImageRequest) = apply { this.request = request }
        fun a(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
        fun build() = DraweeController(request, autoPlay)
    }

    @JvmStatic
    fun newControllerBuilder() = Builder()
}

class DraweeHolder(val placeholder: Drawable?, val failureResId: Int)

/** Builds what an image span shows before and instead of its image. */
class DraweeHolderBuilder private constructor(private val resources: Resources) {
    private var placeholder: Drawable? = null
    private var failureResId = 0

    fun setPlaceholder(drawable: Drawable?) = apply { placeholder = drawable }
    fun setFailureResId(resId: Int) = apply { failureResId = resId }
    fun build() = DraweeHolder(placeholder, failureResId)

    companion object {
        @JvmStatic
        fun newInstance(resources: Resources) = DraweeHolderBuilder(resources)
    }
}

object ResourceResolver {
    object Defaults {
        val FAILURE = R.drawable.chat_img_error_bg
    }
}

object UriUtil {
    @JvmStatic
    fun getUriForResourceId(resId: Int): Uri = Uri.parse("res:///$resId")
}

/** A clickable run in the given colour, optionally underlined; a long press calls onLongClick. */
open class ClickableSpanCompat(
    private val color: Int,
    private val underline: Boolean,
    private val onClick: (android.view.View) -> Unit,
    private val onLongClick: (android.view.View) -> Unit
) : LongClickableSpan() {
    override fun onClick(widget: android.view.View) = onClick.invoke(widget)

    override fun onLongClick(view: android.view.View) = onLongClick.invoke(view)

    override fun updateDrawState(ds: android.text.TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
