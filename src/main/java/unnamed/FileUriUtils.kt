package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Content uris of the app's files for other apps. */
object FileUriUtils {
    /** The FileProvider uri of [file], readable by [grantToPackage]; "" without a file. */
    fun getFileUri(context: Context, file: File?, grantToPackage: String): String {
        if (file == null || !file.exists()) return ""
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        context.grantUriPermission(grantToPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }
}
