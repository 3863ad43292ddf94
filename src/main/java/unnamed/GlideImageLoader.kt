/*
 * Glide-based implementation of the ImageEngine methods for grid cells, thumbnails, plain images
 * and long images, each skipped when ContextUtils reports the context invalid. Long-image loads
 * decode into a custom target that, once the drawable is ready, shows either a
 * SubsamplingScaleImageView for tall bitmaps or the plain ImageView, and reports start, success
 * and failure to an ImageLoadCallback. Grid loads round the bitmap's corners. One lazily created
 * instance is shared through the companion object.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.luck.picture.lib.R
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import kotlin.LazyThreadSafetyMode

/**
 * 类描述：Glide 加载引擎
 */
class GlideImageLoader : ImageEngine {

    /**
     * Decoded as a 180x180 center-cropped bitmap, with a half-size thumbnail first.
     * RoundedBitmapTarget then sets a rounded drawable in place of the plain bitmap.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ContextUtils.isValid(context)) return
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
            .thumbnail(0.5f).placeholder(R.drawable.picture_image_placeholder)
            .into(RoundedBitmapTarget(context, imageView, imageView))
    }

    /**
     * The catch covers only exceptions thrown while the request is built. Load failures that are
     * reported later are not caught here.
     */
    override fun loadImageDirect(context: Context, url: String, imageView: ImageView) {
        if (!ContextUtils.isValid(context)) return
        try {
            Glide.with(context).load(url).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like the grid load but at 200x200, without a thumbnail or rounding, and loaded as a drawable
     * rather than a bitmap.
     */
    override fun loadImageThumbnail(context: Context, url: String, imageView: ImageView) {
        if (!ContextUtils.isValid(context)) return
        Glide.with(context).load(url).override(200, 200).centerCrop()
            .placeholder(R.drawable.picture_image_placeholder).into(imageView)
    }

    /**
     * Delegates to loadImageDirect, so it gets the same context check and exception handling.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        loadImageDirect(context, url, imageView)
    }

    /**
     * The choice of which of the two views is visible is made only when the image arrives, inside
     * CallbackDrawableTarget.
     */
    override fun loadLongImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView,
        callback: ImageLoadCallback
    ) {
        if (!ContextUtils.isValid(context)) return
        try {
            Glide.with(context).load(url).into(CallbackDrawableTarget(callback, longImageView, imageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as loadLongImage, but with resource given as the placeholder. A short image is
     * passed back through Glide, which is why the target needs the context.
     */
    fun loadLongImageResource(
        context: Context, url: String, resource: Drawable,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView, callback: ImageLoadCallback
    ) {
        if (!ContextUtils.isValid(context)) return
        try {
            Glide.with(context).load(url).placeholder(resource)
                .into(ResourceCallbackTarget(callback, longImageView, imageView, context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class ResourceCallbackTarget(
        private val callback: ImageLoadCallback?,
        private val longImageView: SubsamplingScaleImageView,
        private val imageView: ImageView,
        private val context: Context
    ) :
        CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback?.onSuccess()
            // Only a BitmapDrawable can go to the subsampling view, so a tall GIF or any other
            // drawable type falls to the ImageView branch.
            val isLong = ImageSizeUtils.isLongImage(resource.intrinsicWidth, resource.intrinsicHeight)
                    && resource is BitmapDrawable
            longImageView.visibility = if (isLong) View.VISIBLE else View.GONE
            imageView.visibility = if (isLong) View.GONE else View.VISIBLE
            if (isLong) {
                // Enables quick scale, zoom and a 100 ms double-tap zoom, then sets the bitmap
                // with a state of scale 0, center (0,0) and orientation 0.
                longImageView.setQuickScaleEnabled(true)
                longImageView.setZoomEnabled(true)
                longImageView.setDoubleTapZoomDuration(100)
                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                longImageView.setDoubleTapZoomDpi(2)
                longImageView.setImage(
                    ImageSourceUtils.fromBitmap((resource as BitmapDrawable).bitmap),
                    ImageViewState(0f, PointF(0f, 0f), 0)
                )
            } else {
                // The decoded drawable is loaded again through Glide instead of being set on
                // the view directly.
                Glide.with(context).load(resource).into(imageView)
                // The target does not start the animation itself, so the GIF is set to loop
                // forever and started here.
                if (resource is GifDrawable) {
                    with(resource) {
                        setLoopCount(GifDrawable.LOOP_FOREVER)
                        start()
                    }
                }
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
        /**
         * Only the callback is told; neither view's visibility changes on failure.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            callback?.onFailed()
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            callback?.onStart()
        }
    }

    /**
     * 设置圆角
     */
    private class RoundedBitmapTarget constructor(
        private val context: Context,
        private val imageView: ImageView, target: ImageView
    ) :
        BitmapImageViewTarget(target) {
        /**
         * Sets a drawable with an 8-pixel corner radius in place of the plain bitmap. The grid
         * load passes the same view as both imageView and the target.
         */
        override fun setResource(resource: Bitmap?) {
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
            circularBitmapDrawable.cornerRadius = 8f
            imageView.setImageDrawable(circularBitmapDrawable)
        }
    }

    /**
     * Same as ResourceCallbackTarget, except that a short image is set directly on the ImageView
     * without a second Glide request.
     */
    private class CallbackDrawableTarget(
        private val callback: ImageLoadCallback?,
        private val longImageView: SubsamplingScaleImageView,
        private val imageView: ImageView
    ) :
        CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback?.onSuccess()
            val isLong = ImageSizeUtils.isLongImage(resource.intrinsicWidth, resource.intrinsicHeight)
                    && resource is BitmapDrawable
            longImageView.visibility = if (isLong) View.VISIBLE else View.GONE
            imageView.visibility = if (isLong) View.GONE else View.VISIBLE
            if (isLong) {
                longImageView.setQuickScaleEnabled(true)
                longImageView.setZoomEnabled(true)
                longImageView.setDoubleTapZoomDuration(100)
                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                longImageView.setDoubleTapZoomDpi(2)
                longImageView.setImage(
                    ImageSourceUtils.fromBitmap((resource as BitmapDrawable).bitmap),
                    ImageViewState(0f, PointF(0f, 0f), 0)
                )
            } else {
                imageView.setImageDrawable(resource)
                if (resource is GifDrawable) {
                    with(resource) {
                        setLoopCount(GifDrawable.LOOP_FOREVER)
                        start()
                    }
                }
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            callback?.onFailed()
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            callback?.onStart()
        }
    }

    /**
     * The instance is created on first access under a lock, so concurrent first calls get the same
     * object.
     */
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlideImageLoader() }
        @get:JvmName("instanceValue")
        val instance: GlideImageLoader
            get() = lazyInstance.value

        @JvmStatic
        fun getInstance() = instance
    }
}
