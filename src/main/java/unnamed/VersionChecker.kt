/*
 * Keeps one process-wide DownloadBuilder and Context, both set by setup, and runs
 * builder-dependent work through withBuilder. Because context is lateinit, setup must run before
 * context is read. release clears only the builder, so later calls go to the error handler.
 */
package unnamed

import android.content.Context
import java.io.File

object VersionChecker {

    private var downloadBuilder: DownloadBuilder? = null
    lateinit var context: Context
        private set

    fun setup(context: Context, downloadBuilder: DownloadBuilder): VersionChecker {
        this.context = context
        this.downloadBuilder = downloadBuilder
        return this
    }

    fun getDownloadBuilder(): DownloadBuilder? {
        return downloadBuilder
    }

    fun cancelDownload() {
        // Nothing is cancelled when the builder has no download callback.
        withBuilder { downloadCallback?.cancel() }
    }

    fun release() {
        downloadBuilder = null
    }

    /**
     * 删除掉已经下载到本地的apk
     */
    fun deleteApk() {
        withBuilder {
            //删除上次下载的apk
            try {
                // The apk path is the builder's download directory followed by a file name
                // formatted with the app's package name.
                val filePath = downloadDir + context.getString(
                        StringResources.versionchecklib_download_apkname, context.packageName
                )
                if (ApkFileUtils.exists(context, filePath)) {
                    log("删除本地apk")
                    File(filePath).delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 双重容错处理
     */
    internal fun <T> withBuilder(onMissing: (() -> T)? = null, block: DownloadBuilder.() -> T): T? {
        // With a builder set, this returns the block's result. Otherwise it runs onMissing,
        // discards its result, reports through ErrorHandler, and returns null.
        if (downloadBuilder != null) return block.invoke((downloadBuilder!!))
        onMissing?.invoke()
        ErrorHandler.get().handleNoBuilder()
        return null
    }
}
