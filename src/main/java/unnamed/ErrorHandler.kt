package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

/** What an upgrade offers: title, text and the package URL. */
class DownloadParams {
    @JvmField var title: String? = null
    @JvmField var info: String? = null
    @JvmField var pkg: String? = null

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
}

/**
 * The upgrade manager: download(params) gives a task that, once started, offers the package in a dialog.
 * "Update" hands the package URL to the system to download and install; "cancel" reports onCancel.
 */
class ErrorHandler private constructor() {

    inner class DownloadTask(val params: DownloadParams) {
        @JvmField var forceDownload = false
        @JvmField var showDialog = true
        @JvmField var builderConfig: BuilderConfig? = null
        @JvmField var showNotification = false
        @JvmField var progressListener: ProgressListener? = null
        @JvmField var downloadCallback: DownloadCallback? = null

        fun setForceDownload(force: Boolean) = apply { forceDownload = force }
        fun setShowDialog(show: Boolean) = apply { showDialog = show }
        fun setBuilderConfig(config: BuilderConfig) = apply { builderConfig = config }
        fun setShowNotification(show: Boolean) = apply { showNotification = show }
        fun setProgressListener(listener: ProgressListener) = apply { progressListener = listener }
        fun setDownloadCallback(callback: DownloadCallback) = apply { downloadCallback = callback }

        fun start(context: Context) {
            task = this
            if (!showDialog) return startDownload(context)
            dialog = AlertDialog.Builder(context)
                .setTitle(builderConfig?.title ?: params.title)
                .setMessage(builderConfig?.description ?: params.info)
                .setCancelable(!forceDownload)
                .setPositiveButton("立即更新") { _, _ -> startDownload(context) }
                .setNegativeButton(if (forceDownload) "退出" else "以后再说") { _, _ -> downloadCallback?.onCancel() }
                .show()
        }

        private fun startDownload(context: Context) {
            progressListener?.onStart()
            val pkg = params.pkg
            if (!pkg.isNullOrEmpty()) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pkg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    private var task: DownloadTask? = null
    private var dialog: AlertDialog? = null

    fun download(params: DownloadParams) = DownloadTask(params)

    fun clear() {
        dialog?.dismiss()
        dialog = null
        task = null
    }

    companion object {
        private val instance = ErrorHandler()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun get() = instance
    }
}
