/*
 * Plays a video from a local path or, when there is none, from a remote URL in a looping player
 * with fullscreen support, and lets the user share it or save it. Share and download both go
 * through prepareVideo, which returns a usable file path: the local file if it exists, else an
 * earlier download whose name is built from the source, else a new Retrofit download written on
 * the IO dispatcher. Sharing stores files in the app cache directory. Downloading stores them in
 * external storage and first asks for the write permission. A loading dialog held in the companion
 * object stays up while preparation runs.
 */
package com.obdario.sj.activity

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.R
import com.obdario.sj.RetrofitManager
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import io.rong.imlib.MD5
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_play.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import unnamed.Analytics
import com.bumptech.glide.Glide
import unnamed.MimeTypeRegistry
import unnamed.LoadingDialog
import unnamed.ShareIntentHelper
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.permissionx.guolindev.PermissionX
import retrofit2.Response
import com.shuyu.gsyvideoplayer.GSYVideoManager
import retrofit2.Call
import retrofit2.Callback
import unnamed.StatusBarUtils

class PreviewVideoActivity : LoginStateActivity() {
    /**
     * Created in init, which onCreate always calls, so the non-null assertions in the fullscreen
     * click handler and in onBackPressed rely on onCreate having run.
     */
    var orientationUtils: OrientationUtils? = null
    /**
     * Each source choice in this class, for playback, file naming and prepareVideo, prefers this
     * local path over mediaRemoteUrl.
     */
    private var mediaLocalPath: String? = null
    private var mediaRemoteUrl: String? = null
    private var mThumb: String? = null
    private var mMsgExtra: String? = null

    companion object {
        /**
         * This sits in the companion object, so all instances of the activity share one dialog.
         * showPleaseDialog creates it when it is null, and onDestroy or a failing dismiss sets it
         * back to null.
         */
        private var mLoadingDialog: LoadingDialog? = null

        @JvmStatic
        fun launcher(activity: FragmentActivity, mediaLocal: String?, mediaRemote: String?, thumbUrl: String?, msgExtra: String?) {
            Intent(activity, PreviewVideoActivity::class.java).apply {
                putExtra("extra_media_local", mediaLocal)
                putExtra("extra_media_remote", mediaRemote)
                putExtra("extra_media_thumb", thumbUrl)
                putExtra("extra_media_msg_extra", msgExtra)
            }.also {
                activity.startActivity(it)
                activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }
        }
    }

    fun getVideoFile(isDownloadPath: Boolean): File {
        // The local path takes priority. If both values are null, the extension and the name are
        // built from null.
        val source = mediaLocalPath ?: mediaRemoteUrl
        val ext = MimeTypeMap.getFileExtensionFromUrl(source)
        // For example, a source ending in "clip.mov" gets the extension "mov". A source with no
        // extension falls back to "mp4". The same source always gives the same name, so a later
        // call finds a file that was downloaded before.
        val filename = MD5.encrypt(source) + "." + (if (ext.isNullOrEmpty()) "mp4" else ext)
        // A download goes under the external storage root so it can be saved to the gallery.
        // Sharing uses the app's external cache directory. Both places get a subfolder named after
        // the app_name_pinyin string.
        val dir = (if (isDownloadPath) {
            Environment.getExternalStorageDirectory().absolutePath
        } else {
            externalCacheDir.toString()
        }) + File.separator + getString(R.string.app_name_pinyin)
        if (!File(dir).exists()) {
            // mkdir creates only the last folder level. Its result is ignored, so if the folder
            // cannot be made, the write in prepareVideo fails with FileNotFoundException, and that
            // branch reports the failure.
            File(dir).mkdir()
        }
        return File(dir + File.separator + filename)
    }

    fun dismissDialog() {
        // The dialog is left alone once the activity is finishing.
        if (isFinishing) return
        try {
            mLoadingDialog?.apply {
                if (isShowing) dismiss()
            }
        } catch (e: Exception) {
            // If dismiss throws, the shared reference is cleared so that the next showPleaseDialog
            // builds a new dialog.
            mLoadingDialog = null
            e.printStackTrace()
        }
    }

    /**
     * Must run after onCreate has read the intent extras, because it uses the paths and the
     * thumbnail.
     */
    fun init() {
        video_player.setUp(mediaLocalPath ?: mediaRemoteUrl, true, "")

        //设置循环
        video_player.setLooping(true)

        //增加封面
        val thumbView = ImageView(this)
        thumbView.scaleType = ImageView.ScaleType.CENTER_CROP
        video_player.thumbImageView = thumbView
        // 分享
        video_player.shareView?.run {
            setOnClickListener {
                // Disabled while the video is prepared. It is re-enabled through the
                // ShareIntentHelper callback in shareVideo, or here when preparing fails.
                isEnabled = false
                // false selects the cache directory, so sharing needs no storage permission.
                prepareVideo(false) { success, path: String? ->
                    if (success && path != null) {
                        shareVideo(File(path))
                    } else {
                        isEnabled = true
                    }
                }
                // The event is reported as soon as the tap happens, before preparation ends, so it
                // counts attempts rather than results.
                Analytics.create("zmsj_main").run {
                    event("zmsj_main_word_click")
                    element("video_share")
                    status(if (ChatListNativeFragment.isTextMessage) "textable" else "untextable")
                    report()
                }
            }
        }

        // 下载
        video_player.downloadView?.setOnClickListener {
            // The callback runs only when permission is granted. A denial shows the permission
            // toast and never the download_failed toast.
            checkStoragePermission { success, path ->
                if (success && path != null) {
                    MimeTypeRegistry.saveToGallery(
                        "video/*",
                        File(path)
                    )
                    Toast.makeText(this,
                        R.string.download_success, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this,
                        R.string.download_failed, Toast.LENGTH_LONG).show()
                }
            }
            Analytics.create("zmsj_main").run {
                event("zmsj_main_word_click")
                element("video_download")
                status(if (ChatListNativeFragment.isTextMessage) "textable" else "untextable")
                report()
            }
        }

        // If loading the thumbnail fails, the error is only logged and setup continues.
        try {
            Glide.with(this)
                    .load(mThumb)
                    .into(thumbView)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
        //控制全屏
        orientationUtils = OrientationUtils(this, video_player)

        //设置全屏按键功能
        video_player.fullscreenButton.setOnClickListener {
            // Switches orientation, and onBackPressed checks that orientation to leave fullscreen.
            orientationUtils!!.resolveByClick()
        }

        video_player.setIsTouchWiget(true)
        video_player.backButton.setOnClickListener { onBackPressed() }
        video_player.startPlayLogic()
    }

    /**
     * The first back press in landscape only leaves fullscreen. The next one closes the screen.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Uses the same click path as the fullscreen button, so orientationUtils switches the
            // orientation back.
            video_player.fullscreenButton.performClick()
            return
        }
        //释放所有
        finish()
        // Removes the player callbacks and releases every GSY player so playback stops once the
        // screen closes.
        video_player.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        StatusBarUtils.setColor(
                this, ContextCompat.getColor(
                this, R.color.picture_color_black
        )
        )

        // The keys here must match the ones set in launcher. A missing extra leaves its field
        // null.
        intent?.run {
            mediaLocalPath = getStringExtra("extra_media_local")
            mediaRemoteUrl = getStringExtra("extra_media_remote")
            mThumb = getStringExtra("extra_media_thumb")
            mMsgExtra = getStringExtra("extra_media_msg_extra")
        }

        init()
    }

    @TargetApi(19)
    override fun onDestroy() {
        super.onDestroy()
        orientationUtils?.releaseListener()
        // The dialog was built with this activity, so it is dismissed and the shared reference
        // cleared. The next instance then creates its own dialog.
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback while the screen is hidden, and onResume continues it.
        video_player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_player.onVideoResume()
    }

    fun showPleaseDialog() {
        try {
            if (isFinishing) return
            // Reuses the shared dialog if one already exists, and creates one only when none is
            // held.
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog(this)
            }
            mLoadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prepares the video in the download location only after the write permission is granted, then
     * passes the result to callback.
     */
    fun checkStoragePermission(callback: (success: Boolean, path: String?) -> Unit) {
        val request = PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Shows the same message when the system asks for a reason and the write permission is in
        // the denied list.
        request.onExplainRequestReason { _, deniedList ->
            if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this@PreviewVideoActivity, "没有存储权限，无法保存视频", Toast.LENGTH_SHORT).show()
            }
        }
        request.request { allGranted, _, _ ->
            if (allGranted) {
                prepareVideo(true, callback)
            } else {
                Toast.makeText(this@PreviewVideoActivity, "没有存储权限，无法保存视频", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the loading dialog first. Each branch below hands callback a path or a failure, then
     * dismisses the dialog. The direct branches do this on the calling thread, and the download
     * branches do it on the main thread.
     */
    fun prepareVideo(isDownLoadPath: Boolean, callback: (success: Boolean, path: String?) -> Unit) {
        showPleaseDialog()
        // A local file that still exists is used as it is. No copy goes to the download or cache
        // folder.
        if (mediaLocalPath != null && File(mediaLocalPath).exists()) {
            callback(true, mediaLocalPath)
            dismissDialog()
            return
        } else {
            val video = getVideoFile(isDownLoadPath)
            // An earlier download with the same hashed name is reused. The file is not fetched
            // again.
            if(video.exists()){
                callback(true, video.path)
                dismissDialog()
                return
            }
            try {
                RetrofitManager.createApi()
                    .download(mediaRemoteUrl)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            // The copy runs on the IO dispatcher inside lifecycleScope, so it
                            // stops if the activity is destroyed.
                            lifecycleScope.launch(Dispatchers.IO) {
                                try {
                                    // A missing body becomes an IOException, which the handler
                                    // below treats as a failed download.
                                    val inputStream: InputStream = response.body()?.byteStream()
                                        ?: throw IOException("Empty response body")
                                    inputStream.use {
                                        FileOutputStream(video).use { out ->
                                            val buffer = ByteArray(1024)
                                            var length = -1
                                            // Copies the stream 1024 bytes at a time until read
                                            // returns -1, flushing after each chunk.
                                            while (inputStream.read(buffer).also { length = it } != -1) {
                                                out.write(buffer, 0, length)
                                                out.flush()
                                            }
                                            //文件下载完成
                                            out.flush()
                                        }
                                    }
                                    // The callback and the dismissal switch back to the main
                                    // thread because callers touch views and show toasts.
                                    withContext(Dispatchers.Main) {
                                        callback(true, video.path)
                                        dismissDialog()
                                    }
                                }catch (e: FileNotFoundException){
                                    e.printStackTrace()
                                    video.delete()
                                    withContext(Dispatchers.Main) {
                                        callback(false, null)
                                        dismissDialog()
                                    }
                                }catch (e: IOException){
                                    video.delete()
                                    withContext(Dispatchers.Main) {
                                        callback(false, null)
                                        dismissDialog()
                                    }
                                    e.printStackTrace()
                                }
                            }
                        }

                        // A network failure leaves no file behind, so there is nothing to delete.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            dismissDialog()
                            callback(false, null)
                        }

                    })
            }catch (e: Throwable){
                callback(false, null)
                dismissDialog()
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs ShareIntentHelper.shareFile on the Default dispatcher. Its enable callback is what
     * turns the share button back on after a successful prepare.
     */
    fun shareVideo(video: File) {
        lifecycleScope.launch(Dispatchers.Default){
            ShareIntentHelper.shareFile(this@PreviewVideoActivity, video, "", mMsgExtra) {enable ->
                video_player?.postDelayed({
                    video_player?.run {
                        shareView?.isEnabled = enable
                    }
                }, 300)
            }
        }
    }
}
