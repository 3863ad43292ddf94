package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.widget.ImageView
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** How GlideImageLoader puts an image into a view: grid cells, thumbnails, the full picture, a long picture. */
interface ImageEngine {
    fun loadGridImage(context: Context, url: String, imageView: ImageView)

    fun loadImageDirect(context: Context, url: String, imageView: ImageView)

    fun loadImageThumbnail(context: Context, url: String, imageView: ImageView)

    fun loadImage(context: Context, url: String, imageView: ImageView)

    fun loadLongImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView, callback: ImageLoadCallback)

    /** The preview's name: a picture that may be a long one, with the loading callback. */
    fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView, callback: ImageLoadCallback) =
        loadLongImage(context, url, imageView, longImageView, callback)
}

/** A picture's load: started, shown, failed; callers that only show a wait override onStart and onEnd. */
interface ImageLoadCallback {
    fun onStart() {}

    fun onEnd() {}

    fun onSuccess() = onEnd()

    fun onFailed() = onEnd()
}

object ContextUtils {
    /** False for an activity that is finishing or gone (Glide refuses to load for it). */
    @JvmStatic
    fun isValid(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c != null && (c !is Activity || !(c.isFinishing || c.isDestroyed))
    }
}

object ImageSizeUtils {
    @JvmStatic
    fun isLongImage(width: Int, height: Int) = MediaUtils.isLongImg(width, height)
}

object ImageSourceUtils {
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap): ImageSource = ImageSource.cachedBitmap(bitmap)
}
