package unnamed

import android.media.MediaScannerConnection
import java.io.File

/** Makes a downloaded file visible in the gallery: the media scanner indexes it under its type. */
object MimeTypeRegistry {
    @JvmStatic
    fun register(mimeType: String, file: File) {
        MediaScannerConnection.scanFile(AppContextHolder.context, arrayOf(file.path), arrayOf(mimeType), null)
    }
}
