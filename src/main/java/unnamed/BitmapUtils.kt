package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.ByteArrayOutputStream
import java.io.File

/** Bitmap helpers. */
object BitmapUtils {
    /** The address of one of the app's drawables, for an image loader. */
    @JvmStatic
    fun load(@androidx.annotation.DrawableRes id: Int): String =
        "android.resource://${AppContextHolder.context.packageName}/$id"

    /** PNG bytes of the bitmap (share thumbnails). */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    @JvmStatic
    fun compressToBytes(bitmap: Bitmap, limit: Int) = getBitmap2ByteLimit(bitmap, limit)

    /** JPEG bytes of the bitmap within limit bytes (a share's thumbnail): lower quality first, then smaller. */
    @JvmStatic
    fun getBitmap2ByteLimit(bitmap: Bitmap, limit: Int): ByteArray {
        var image = bitmap
        var quality = 90
        while (true) {
            val bytes = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            if (bytes.size <= limit || image.width <= 1) return bytes
            if (quality > 30) quality -= 20
            else image = Bitmap.createScaledBitmap(image, image.width / 2, maxOf(1, image.height / 2), true)
        }
    }

    /** A frame of the video at path, saved as a JPEG in the cache folder (the thumbnail of a chat video). */
    @JvmStatic
    fun createVideoThumbnail(context: Context, path: String): File? = runCatching {
        val retriever = MediaMetadataRetriever()
        val frame = try {
            retriever.setDataSource(path)
            retriever.frameAtTime
        } finally {
            retriever.release()
        }
        frame?.let { bitmap ->
            File(context.cacheDir, File(path).nameWithoutExtension + "_thumb.jpg").also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            }
        }
    }.getOrNull()

    /** Draws the drawable at its intrinsic size (a generated server icon). */
    @JvmStatic
    fun drawableToBitmap(drawable: android.graphics.drawable.Drawable): Bitmap? = runCatching {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
    }.getOrNull()

    /** Saves the bitmap as a JPEG at path; false when it can't be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean = runCatching {
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.getOrDefault(false)
}
