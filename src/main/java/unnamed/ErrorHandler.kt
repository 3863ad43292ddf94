package unnamed

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import java.io.File

/** What an upgrade offers: title, text and the package URL. */
class DownloadParams {
    @JvmField var title: String? = null
    @JvmField var info: String? = null
    @JvmField var pkg: String? = null

    var packageUrl: String?
        get() = pkg
        set(value) { pkg = value }

    fun setTitle(title: String?) = apply { this.title = title }
    fun setInfo(info: String?) = apply { this.info = info }
    fun setPkg(pkg: String?) = apply { this.pkg = pkg }

    companion object {
        @JvmStatic
        fun create() = DownloadParams()
    }
}

/** Told when the user cancels the upgrade. */
open class DownloadCallback {
    open fun onCancel() {}

    fun cancel() = onCancel()
}

/**
 * One upgrade: once started it offers the package in a dialog (unless no dialog is wanted); "update" downloads
 * the package into the app's files (UpdateDownloader) and, with autoInstall, hands it to the system to install
 * (ApkInstaller); "cancel" reports onCancel. VersionChecker holds the builder while it runs.
 */
class DownloadBuilder(val params: DownloadParams) {
    @JvmField var isForceUpdate = false
    @JvmField var showDialog = true
    @JvmField var config: BuilderConfig? = null
    @JvmField var showNotification = false
    @JvmField var autoInstall = true
    @JvmField var progressListener: ProgressListener? = null
    @JvmField var downloadCallback: DownloadCallback? = null
    @JvmField var downloadDir = ""

    fun setForceDownload(force: Boolean) = apply { isForceUpdate = force }
    fun setShowDialog(show: Boolean) = apply { showDialog = show }
    fun setBuilderConfig(config: BuilderConfig) = apply { this.config = config }
    fun setShowNotification(show: Boolean) = apply { showNotification = show }
    fun setProgressListener(listener: ProgressListener) = apply { progressListener = listener }
    fun setDownloadCallback(callback: DownloadCallback) = apply { downloadCallback = callback }

    fun start(context: Context) {
        downloadDir = context.filesDir.path + "/upgrade/"
        VersionChecker.setup(context.applicationContext, this)
        if (!showDialog || config?.isShowDialog == false) return startDownload(context)
        ErrorHandler.get().dialog = AlertDialog.Builder(context)
            .setTitle(config?.title ?: params.title)
            .setMessage(config?.description ?: params.info)
            .setCancelable(!isForceUpdate)
            .setOnCancelListener { downloadCallback?.onCancel() }
            .setPositiveButton("立即更新") { _, _ -> startDownload(context) }
            .setNegativeButton(if (isForceUpdate) "退出" else "以后再说") { _, _ -> VersionChecker.cancelDownload(); VersionChecker.release() }
            .show()
    }

    fun log(message: String) = Log.d("VersionChecker", message)

    private fun startDownload(context: Context) {
        val pkg = params.pkg
        if (pkg.isNullOrEmpty()) return
        progressListener?.onStart()
        VersionChecker.deleteApk()
        val name = context.getString(StringResources.versionchecklib_download_apkname, context.packageName)
        UpdateDownloader.download(pkg, downloadDir, name, object : Checkable {
            /** A released or replaced builder hears nothing more of its download. */
            override fun isEmpty() = VersionChecker.getDownloadBuilder() !== this@DownloadBuilder

            override fun onCheckerStartDownload() {}

            override fun onCheckerDownloading(progress: Int) { progressListener?.onProgress(progress) }

            override fun onCheckerDownloadSuccess(file: File) {
                progressListener?.onComplete(file)
                if (autoInstall) ApkInstaller.installApk(context, file) else VersionChecker.release()
            }

            override fun onCheckerDownloadFail() {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                VersionChecker.release()
            }
        })
    }
}

/** The upgrade manager: makes the upgrade builders and clears the one running. */
class ErrorHandler private constructor() {
    internal var dialog: AlertDialog? = null

    fun download(params: DownloadParams) = DownloadBuilder(params)

    fun createBuilder(info: DownloadParams) = DownloadBuilder(info)

    fun clear() {
        dialog?.dismiss()
        dialog = null
        VersionChecker.release()
    }

    /** The package went to the system's installer: this upgrade is done. */
    fun notifyInstall() = clear()

    fun handleNoBuilder() {
        Log.w("VersionChecker", "no upgrade running")
    }

    companion object {
        private val instance = ErrorHandler()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun get() = instance
    }
}
