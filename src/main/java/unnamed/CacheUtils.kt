/*
 * Measures and clears the app's internal and external cache folders, which both methods get from
 * dirs; a null context gives an empty size string or no work.
 */
package unnamed

import android.content.Context
import android.text.format.Formatter
import java.io.File

/** The app's cache (its cache folders): how big it is, and clearing it. */
object CacheUtils {
    @JvmStatic
    fun cacheSize(context: Context?): String {
        context ?: return ""
        return Formatter.formatShortFileSize(context, dirs(context).sumOf { size(it) })
    }

    @JvmStatic
    fun clearCache(context: Context?) {
        context ?: return
        // Deletes each folder's contents but keeps the folders themselves.
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun size(file: File): Long = if (file.isDirectory) file.listFiles()?.sumOf { size(it) } ?: 0 else file.length()
}
