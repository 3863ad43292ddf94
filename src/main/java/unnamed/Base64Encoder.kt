package unnamed

import android.net.Uri
import android.util.Base64
import java.io.File

/** Base64 of a thumbnail file, as IM media contents carry it. */
object Base64Encoder {
    @JvmStatic
    fun encode(uri: Uri?): String? {
        val file = uri?.path?.let { File(it) }?.takeIf { it.isFile } ?: return null
        return Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
    }
}
