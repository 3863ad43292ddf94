/*
 * Writes each uncaught exception's stack trace to a timestamped file under the external cache,
 * then hands the crash on to the handler that was installed before. Installation happens as a side
 * effect of first touching the object. Files are written only while a Context set through
 * setContext is still reachable.
 */
package unnamed

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.Closeable
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * This is read before contextRef's initializer installs this object, so it holds the previous
     * handler and the chain in uncaughtException never calls back into itself.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    private val dateFormat =  SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.ENGLISH)

    // 对象初始化时注册为默认的未捕获异常处理器
    private var contextRef = WeakReference<Context?>(null).also {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val externalCacheDir = contextRef.get()?.externalCacheDir
        if (externalCacheDir != null) {
            // runBlocking holds the crashing thread until the callback and the file write finish,
            // before the previous handler, which may end the process, runs.
            runBlocking(Dispatchers.IO) {
                uncaughtCallback?.invoke(t, e)

                ensureDirectory(externalCacheDir.absolutePath + "/crash")
                saveStackTrace(e, externalCacheDir.absolutePath + "/crash/" + buildCrashFileName())
            }
        }
        defaultHandler?.uncaughtException(t, e)
    }

    private fun buildCrashFileName(): String {
        return "crash_" + dateFormat.format(Date()) + ".log"
    }

    private fun ensureDirectory(path: String) {
        val dir = File(path)
        if (dir.exists()) {
            if (dir.isDirectory) {
                return
            } else {
                // A plain file at this path is deleted so mkdirs can create the directory.
                dir.delete()
            }
        }
        File(path).mkdirs()
    }

    private fun saveStackTrace(e: Throwable, path: String) {
        var fileWriter: FileWriter? = null
        var printWriter: PrintWriter? = null
        try {
            fileWriter = FileWriter(path)
            printWriter = PrintWriter(fileWriter)
            e.printStackTrace(printWriter)
            fileWriter.flush()
        } catch (e1: Throwable) {
            e1.printStackTrace()
        } finally {
            closeQuietly(printWriter)
            closeQuietly(fileWriter)
        }
    }

    /**
     * Close errors are only printed, so the finally block never throws.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun encodeStackTrace(e: Throwable): String {
        try {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            e.printStackTrace(printWriter)
            printWriter.flush()
            stringWriter.flush()
            val string = stringWriter.toString()
            Log.d("CommonUploader", "getStackInfo: $string")
            // Falls through to an empty string if anything fails.
            return URLEncoder.encode(string, "UTF-8")
        } catch (ignore: Throwable) {
        }
        return ""
    }

    var uncaughtCallback: ((Thread, Throwable) -> Unit)? = null
}
