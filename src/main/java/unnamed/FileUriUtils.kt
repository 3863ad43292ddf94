package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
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

    /** A content: or file: string as it is, a plain path as a file uri. */
    @JvmStatic
    fun getUri(context: Context, path: String?): Uri? = when {
        path == null -> null
        path.startsWith("content:") || path.startsWith("file:") -> Uri.parse(path)
        else -> Uri.fromFile(File(path))
    }

    /** The uri of a path or uri string (its path is the local file's for file uris). */
    fun getFileUri(context: Context, path: String): Uri = getUri(context, path)!!

    fun toUriString(context: Context, path: String?): String? = getUri(context, path)?.toString()
}
