/*
 * Runs one pick per call. pick registers a one-off result launcher under a fresh key and opens the
 * content picker for images or videos. When the picker returns, it collects the chosen Uris, turns
 * up to nine of them into LocalMedia through describe, and passes the list to the callback only if
 * it is non-empty. A cancelled or empty pick calls nothing.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/** The result of a pick: the picked items, or a denied permission with the way to its settings. */
interface MediaPickCallback<T> {
    fun onSuccess(result: T)

    fun onPermissionDenied(showSettings: () -> Unit)
}

/**
 * Picks images or videos for a message: the system's content picker (ACTION_GET_CONTENT, several at once), each
 * picked item copied into the app's cache and described (type, size, dimensions, duration) as PictureSelector does.
 */
object MediaPicker {
    /**
     * A counter that makes each registry key unique, so overlapping picks do not share a launcher.
     */
    private var requests = 0

    @JvmStatic
    fun pick(activity: FragmentActivity, mimeType: Int, callback: MediaPickCallback<List<LocalMedia>>) {
        val video = mimeType == PictureMimeType.ofVideo()
        val key = "media_pick_" + requests++
        var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            val data = result.data
            if (result.resultCode != Activity.RESULT_OK || data == null) return@register
            val uris = ArrayList<Uri>()
            // Multiple picks arrive in clipData. A single pick may come only in data, which is
            // used when clipData gave nothing.
            data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
            if (uris.isEmpty()) data.data?.let { uris.add(it) }
            // Only the first nine Uris are used: picking 12 images describes 9. Items that cannot
            // be copied or found are dropped rather than failing the whole pick.
            val media = uris.take(9).mapNotNull { describe(activity, it, video) }
            if (media.isNotEmpty()) callback.onSuccess(media)
        }
        launcher.launch(
            Intent(Intent.ACTION_GET_CONTENT).setType(if (video) "video/*" else "image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        )
    }

    private fun describe(activity: Activity, uri: Uri, video: Boolean): LocalMedia? {
        // A file Uri already points at a path. Other schemes, such as content, are copied into the
        // cache first, and a failed copy drops the item.
        val file = if (uri.scheme == "file") File(uri.path ?: return null) else copyToCache(activity, uri) ?: return null
        if (!file.exists()) return null
        val extension = file.extension.lowercase()
        // The MIME type comes from the resolver first, then from the file extension, then from a
        // default for the requested kind.
        val mime = activity.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: if (video) "video/mp4" else "image/jpeg"
        return LocalMedia().apply {
            path = file.absolutePath
            realPath = file.absolutePath
            mimeType = mime
            size = file.length()
            fileName = file.name
            if (mime.startsWith("video")) {
                // Any metadata failure is swallowed, so fields not reached before the failure are
                // left unset.
                runCatching {
                    val retriever = MediaMetadataRetriever()
                    try {
                    retriever.setDataSource(file.absolutePath)
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                    } finally {
                        retriever.release()
                    }
                }
            } else {
                // Decoding only the bounds reads the size without loading pixels. An undecodable
                // file reports -1, which becomes 0.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                file.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
                width = options.outWidth.coerceAtLeast(0)
                height = options.outHeight.coerceAtLeast(0)
            }
        }
    }

    private fun copyToCache(activity: Activity, uri: Uri): File? = runCatching {
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "media"
        // The millisecond prefix keeps copies of same-named files made at different times apart.
        val target = File(File(activity.cacheDir, "picked").apply { mkdirs() }, System.currentTimeMillis().toString() + "_" + name)
        activity.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return null
        target
    }.getOrNull()
}
