/*
 * Glide target that shows a loaded drawable in the given ImageView and keeps animated GIFs
 * looping. When the load fails, it starts a second load of fallbackUrl into the same view.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide

class PreviewImageTarget(private val url: String?, private val imageView: ImageView, private val fallbackUrl: String) :
    CustomTarget<Drawable>() {
    /**
     * This only logs, so a drawable already set on the view stays in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        Log.d("PreviewUtils", "onLoadCleared: ")
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        Log.d("PreviewUtils", "onResourceReady: ")
        // A GifDrawable animates only after start(); LOOP_FOREVER makes it repeat without end.
        if (resource is GifDrawable) {
            imageView.setImageDrawable(resource)
            resource.setLoopCount(GifDrawable.LOOP_FOREVER)
            resource.start()
        } else {
            imageView.setImageDrawable(resource)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        Log.d("PreviewUtils", "onLoadFailed: ")
        // With an empty fallbackUrl, a failed load leaves the view as it was. The fallback load
        // has no failure handling of its own.
        if (fallbackUrl.isNotEmpty()) {
            Glide.with(imageView.context)
                .load(fallbackUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imageView.setImageDrawable(resource)
                    }
                })
        }
    }
}
