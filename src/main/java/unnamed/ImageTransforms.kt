package unnamed

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/** Shared Glide transformations. */
object ImageTransforms {
    /** Crops an image to a circle (avatars). */
    val CIRCLE = CircleCrop()
}
