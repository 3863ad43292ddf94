package unnamed

import android.media.MediaScannerConnection
import java.io.File

/** Makes a downloaded file visible in the gallery: the media scanner indexes it under its type. */
object MimeTypeRegistry {
    @JvmStatic
    fun register(mimeType: String, file: File) {
        MediaScannerConnection.scanFile(AppContextHolder.context, arrayOf(file.path), arrayOf(mimeType), null)
    }

    /** The previews' names (MediaScanner, MediaSaver) for register. */
    @JvmStatic
    fun scanFile(mimeType: String, file: File) = register(mimeType, file)

    @JvmStatic
    fun saveToGallery(mimeType: String, file: File) = register(mimeType, file)
}
