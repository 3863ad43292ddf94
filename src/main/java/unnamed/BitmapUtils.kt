package unnamed

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** Bitmap helpers. */
object BitmapUtils {
    /** PNG bytes of the bitmap (share thumbnails). */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
