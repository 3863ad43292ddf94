/*
 * Shows one image full screen and lets the user save or share it. Paths arrive as intent extras
 * and are copied into companion fields, and the methods read those fields rather than the intent,
 * so onCreate must fill them before loadImage, getDownloadFile, downloadImage or onShare run. A
 * thumbnail is fetched first and handed, with the full URL, to GlideImageLoader, which is given
 * both a PhotoView and a SubsamplingScaleImageView. Saving asks for storage permission, downloads
 * through Glide's cache and copies the result into a folder on external storage. Sharing copies
 * the cached file into app-specific storage and hands it to ShareIntentHelper.
 */
package com.obdario.sj.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.luck.picture.lib.tools.PictureFileUtils
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import io.rong.imlib.MD5
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AndroidVersion
import unnamed.Analytics
import unnamed.GlideImageLoader
import com.bumptech.glide.Glide
import unnamed.ImageLoadCallback
import unnamed.LoadingDialog
import unnamed.MimeTypeRegistry
import unnamed.PermissionResultListener
import com.permissionx.guolindev.request.ExplainScope
import unnamed.PermissionUtils
import unnamed.RationaleCallback
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import unnamed.ShareIntentHelper
import unnamed.StatusBarUtils
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import unnamed.ViewIds

class PreviewImageActivity : LoginStateActivity() {

    /**
     * These fields are static, so every instance shares them and they outlive the activity;
     * launching another preview overwrites them, and onDestroy clears only the dialog.
     */
    companion object {

        private var mLocal: String? = null
        private var mRemote: String? = null
        var mThumb: String? = null
            private set
        var mMsgExtra: String? = null
            private set
        /**
         * Holds the local path when it is non-empty and the remote one otherwise; it can later be
         * replaced by mThumb when the long-image load fails.
         */
        var mUrl: String? = null
        private var mLoadingDialog: LoadingDialog? = null


        /**
         * Passing null for onlyPreview leaves the extra unset, and onCreate then reads false, so
         * null behaves like false.
         */
        @JvmStatic
        fun launcher(
            context: Context,
            local: String?,
            remote: String?,
            thum: String?,
            msgExtra: String? = null,
            onlyPreview: Boolean? = false
        ) {
            val intent = Intent(context, PreviewImageActivity::class.java)
            intent.putExtra("extra_media_local", local)
            intent.putExtra("extra_media_remote", remote)
            intent.putExtra("extra_media_thumb", thum)
            intent.putExtra("extra_media_msg_extra", msgExtra)
            if (onlyPreview != null) {
                intent.putExtra("extra_only_preview", onlyPreview)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Copies a file that Glide has downloaded into the public download location and reports the
     * outcome with toasts.
     */
    class ImageDownloadListener(private val activity: PreviewImageActivity) : RequestListener<File> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves Glide's own failure handling in place after the toast.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show()
            }
            return false
        }

        /**
         * The job variable serves only as a flag: it stays null when Glide hands over a null file,
         * and that case is reported as a failure below. Returning true marks the result as handled
         * by this listener.
         */
        override fun onResourceReady(
            file: File?,
            model: Any,
            target: Target<File>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            var job: Job? = null
            val downloadFile = activity.getDownloadFile()
            if (null != file) {
                try {
                    PictureFileUtils.copyFile(file.path, downloadFile.path)
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(downloadFile.path)
                    ) ?: "image/*"
                    MimeTypeRegistry.scanFile(mimeType, downloadFile)
                    job = activity.lifecycleScope.launch(Dispatchers.Main) {
                        Toast.makeText(activity, R.string.download_success, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    job = activity.lifecycleScope.launch(Dispatchers.Main) {
                        Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show()
                    }
                }
            }
            if (null == job) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show()
                }
            }
            return true
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_image)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.picture_color_black))

        intent?.let {
            mLocal = it.getStringExtra("extra_media_local")
            mRemote = it.getStringExtra("extra_media_remote")
            mThumb = it.getStringExtra("extra_media_thumb")
            mMsgExtra = it.getStringExtra("extra_media_msg_extra")
            // A null or empty local path falls back to the remote one, so mUrl is null only when
            // both are missing.
            mUrl = if (TextUtils.isEmpty(mLocal)) mRemote else mLocal
            // In preview-only mode the download and share buttons are hidden.
            if (it.getBooleanExtra("extra_only_preview", false)) {
                findViewById<ImageView>(R.id.preview_download).visibility = View.GONE
                findViewById<ImageView>(R.id.preview_share).visibility = View.GONE
            }
        }

        initView()
        loadImage()
    }


    /**
     * On Q and later the shared-element exit runs, otherwise the default back handling; finish is
     * then called in both cases so the exit animation can be applied.
     */
    override fun onBackPressed() {
        if (AndroidVersion.isQOrLater()) {
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
        finish()
        exitAnimation()
    }


    override fun onDestroy() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
        super.onDestroy()
    }

    /**
     * Tapping either image view closes the preview.
     */
    fun initView() {
        findViewById<PhotoView>(ViewIds.ivPreView).setOnClickListener {
            this.finish()
            exitAnimation()
        }
        findViewById<SubsamplingScaleImageView>(ViewIds.ivLongPreView).setOnClickListener {
            this.finish()
            exitAnimation()
        }
    }

    /**
     * A non-null thumbnail takes priority. If the thumbnail cannot be fetched, the full image is
     * loaded from mUrl. If it succeeds, the thumbnail drawable, mUrl and both views go to
     * loadLongImageResource. If mThumb and mUrl are both null, nothing is loaded.
     */
    fun loadImage() {
        when {
            mThumb != null -> {
                Glide.with(this).load(mThumb).into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        mUrl?.let { loadFullImage(it) }
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        mUrl?.let {
                            GlideImageLoader.getInstance().loadLongImageResource(
                                this@PreviewImageActivity, it, resource,
                                findViewById<PhotoView>(ViewIds.ivPreView),
                                findViewById<SubsamplingScaleImageView>(ViewIds.ivLongPreView),
                                object : ImageLoadCallback {
                                    override fun onStart() {
                                        showPleaseDialog()
                                    }

                                    // When the full image fails, the thumbnail stays on screen and
                                    // mUrl is switched to it, so later downloads and shares use
                                    // the thumbnail.
                                    override fun onFailed() {
                                        dismissDialog()
                                        findViewById<PhotoView>(ViewIds.ivPreView).setImageDrawable(resource)
                                        mUrl = mThumb
                                    }

                                    override fun onSuccess() {
                                        dismissDialog()
                                    }
                                })
                        }
                    }
                })
            }
            mUrl != null -> {
                mUrl?.let { loadFullImage(it) }
            }
        }

    }

    /**
     * Loads straight from the URL, with the loading dialog shown from onStart until onEnd.
     */
    private fun loadFullImage(url: String) {
        GlideImageLoader.getInstance().loadImage(
            this, url,
            findViewById<PhotoView>(ViewIds.ivPreView),
            findViewById<SubsamplingScaleImageView>(ViewIds.ivLongPreView),
            object : ImageLoadCallback {
                override fun onStart() {
                    showPleaseDialog()
                }

                override fun onEnd() {
                    dismissDialog()
                }
            })
    }

    /**
     * Storage permission is requested first, and the image is downloaded only in the granted
     * branch. The analytics event is reported within this same call, whatever the permission
     * outcome.
     */
    fun onDownload(v: View) {
        val permissionBuilder =
            PermissionUtils.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionBuilder.onRationale(object : RationaleCallback {
            override fun onDenied(scope: ExplainScope, deniedList: MutableList<String>) {
                if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this@PreviewImageActivity, "没有存储权限，无法保存图片", Toast.LENGTH_SHORT).show()
                }
            }
        })
        permissionBuilder.request(object : PermissionResultListener {
            override fun onResult(
                granted: Boolean,
                permissions: MutableList<String>,
                deniedForever: MutableList<String>
            ) {
                if (granted) {
                    downloadImage()
                } else {
                    Toast.makeText(this@PreviewImageActivity, "没有存储权限，无法保存图片", Toast.LENGTH_SHORT).show()
                }
            }
        })

        val event = Analytics.create("zmsj_main")
        event.action("zmsj_main_word_click")
        event.element("pic_download")
        event.status(if (ChatListNativeFragment.isTextable()) "textable" else "untextable")
        event.report()
    }


    /**
     * The name is the MD5 of the original local-or-remote value, not of mUrl, so it does not
     * change after mUrl switches to the thumbnail. The extension comes from mUrl and defaults to
     * jpg; for example, a URL ending ".png" yields "<md5>.png". The same source always maps to the
     * same path.
     */
    fun getDownloadFile(): File {
        val dotType = MimeTypeMap.getFileExtensionFromUrl(mUrl)
        val name = MD5.encrypt(if (TextUtils.isEmpty(mLocal)) mRemote else mLocal)
        val postfix = if (dotType.isNullOrEmpty()) "jpg" else dotType
        val fileName = "$name.$postfix"
        val folderName = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + getString(R.string.app_name_pinyin)
        // mkdir creates only the last directory level, under the external storage root.
        if (!File(folderName).exists()) {
            File(folderName).mkdir()
        }
        return File(folderName + File.separator + fileName)
    }

    /**
     * downloadOnly plus preload fetches the image into Glide's cache without any view, and
     * ImageDownloadListener handles the result.
     */
    fun downloadImage() {
        mUrl?.let {
            Glide.with(this).downloadOnly().load(it)
                .listener(ImageDownloadListener(this))
                .preload()
        }
    }

    /**
     * A single dialog is created lazily and reused. Nothing is shown while the activity is
     * finishing, and exceptions thrown by show are only logged.
     */
    fun showPleaseDialog() {
        try {
            if (!isFinishing) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog(this)
                }
                mLoadingDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses only a dialog that is showing. If dismiss throws, the reference is dropped so the
     * next show builds a new dialog.
     */
    fun dismissDialog() {
        if (!isFinishing) {
            try {
                if (mLoadingDialog != null && mLoadingDialog?.isShowing == true) {
                    mLoadingDialog?.dismiss()
                }
            } catch (e: Exception) {
                mLoadingDialog = null
                e.printStackTrace()
            }
        }
    }

    /**
     * Fades in the next screen; the exit animation comes from PictureSelectionConfig's window
     * style, and 0 means none when no style is set.
     */
    fun exitAnimation() {
        overridePendingTransition(R.anim.picture_anim_fade_in, PictureSelectionConfig.windowAnimationStyle?.activityExitAnimation ?: 0)
    }

    /**
     * Runs on the IO dispatcher because submit().get() blocks until Glide has the file. The copy's
     * nanoTime prefix gives each share its own file name. Failures are logged and a toast is
     * posted on the main dispatcher. The analytics event is reported after the try, so it is sent
     * whether or not sharing worked.
     */
    fun onShare(view: View) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                mUrl?.let {
                    val file = Glide.with(this@PreviewImageActivity)
                        .asFile().load(it).submit().get() as File
                    val dotType = MimeTypeMap.getFileExtensionFromUrl(it)
                    val postfix = if (dotType.isNullOrEmpty()) "jpg" else dotType
                    val result =
                        File(getExternalFilesDir(null), "${System.nanoTime()}_share.$postfix")
                    PictureFileUtils.copyFile(file.path, result.path)
                    ShareIntentHelper.shareFile(this@PreviewImageActivity, result, "", mMsgExtra)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                launch(Dispatchers.Main) {
                    Toast.makeText(this@PreviewImageActivity, "分享失败", Toast.LENGTH_LONG).show()
                }
                e.printStackTrace()
            }

            val event = Analytics.create("zmsj_main")
            event.action("zmsj_main_word_click")
            event.element("pic_share")
            event.status(if (ChatListNativeFragment.isTextable()) "textable" else "untextable")
            event.report()
        }
    }
}
