/*
 * Runs the preview screen's image actions for a MediaFileBean: showing it, sharing it and saving
 * it. Each action picks its source the same way, using urlByMediaFile and falling back to
 * thumbPath when that is empty. Saving runs in stages: requestStorageAndSave asks for write
 * permission, StorageResultListener calls downloadImage once it is granted, and
 * ImageDownloadListener copies the result to the path from buildCacheFile.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.tools.PictureFileUtils
import com.bumptech.glide.Glide
import com.permissionx.guolindev.PermissionX
import androidx.fragment.app.FragmentActivity
import com.obdario.sj.R
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.im.data.MediaFileBean
import io.rong.imlib.MD5
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 图片预览相关处理
 */
object PreviewUtils {

    fun previewImage(source: MediaFileBean, imageView: ImageView) {
        val thumb = source.thumb
        val resUrl = source.urlByMediaFile ?: ""
        val filePath = source.thumbPath ?: ""

        // If urlByMediaFile is empty and thumbPath holds a local path, that local path is loaded
        // instead.
        val finalUrl = if (TextUtils.isEmpty(resUrl)) filePath else resUrl
        Log.d(
            "PreviewUtils",
            "previewImage: $finalUrl ${imageView.width} ${imageView.height}"
        )

        kotlin.runCatching {
            // The 1024x768 override limits the decoded size. runCatching drops any exception
            // thrown while starting the request, and thumb is passed on as the fallback source.
            Glide.with(AppContextHolder.context)
                .load(finalUrl)
                .apply(
                    RequestOptions.overrideOf(
                        1024, 768
                    )
                )
                .into(PreviewImageTarget(finalUrl, imageView, thumb ?: ""))
        }
    }

    fun shareImage(context: Context, source: MediaFileBean, v: View) {
        Log.d("hjy", "onShare in: $v isEnabled = ${v.isEnabled}")
        // The view stays disabled until the share callback or the failure branch turns it back on,
        // which blocks repeated taps in the meantime.
        v.isEnabled = false

        val thumb = source.thumb
        val resUrl = source.urlByMediaFile ?: ""
        val filePath = source.thumbPath ?: ""

        val finalUrl = if (TextUtils.isEmpty(resUrl)) filePath else resUrl
        GlobalScope.launch(Dispatchers.IO) {
            kotlin.runCatching {
                finalUrl?.let {
                    // submit().get() blocks until the file has been fetched, which is why this
                    // runs on the IO dispatcher.
                    val file = Glide.with(AppContextHolder.context)
                        .asFile()
                        .load(it)
                        .submit()
                        .get()
                    val extension = MimeTypeMap.getFileExtensionFromUrl(it)
                    val ext = if (extension.isNullOrEmpty()) "jpg" else extension
                    // The nanoTime prefix gives each share its own file name, such as
                    // 123456_share.png; the extension defaults to jpg.
                    val fileName = "${System.nanoTime()}_share.${ext}"
                    val rename = File(context.getExternalFilesDir(null), fileName)
                    PictureFileUtils.copyFile(file.path, rename.path)

                    ShareIntentHelper.shareMultiOneImg(context, rename, source) { ret ->
                        v.postDelayed({
                            v.isEnabled = ret
                            Log.d("hjy", "onShare callback: $v isEnabled = ${v.isEnabled}")
                        }, 300)
                    }
                }
            }.onFailure {
                // Any exception from the fetch, the copy or the share re-enables the view and
                // shows a failure toast.
                v.postDelayed({
                    v.isEnabled = true
                    Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show()
                }, 100)

                it.printStackTrace()
            }

            // The event is reported whether the share succeeded or failed.
            Analytics.create("zmsj_main").also { tracker ->
                tracker.setEvent("zmsj_main_word_click")
                tracker.setParam("pic_share")
                tracker.setTextMode(if (ChatListNativeFragment.isTextable()) "textable" else "untextable")
            }.report()
        }
    }

    fun downloadImage(context: Context, bean: MediaFileBean) {
        val thumb = bean.thumb
        val resUrl = bean.urlByMediaFile ?: ""
        val filePath = bean.thumbPath ?: ""

        val finalUrl = if (TextUtils.isEmpty(resUrl)) filePath else resUrl
        finalUrl?.let {
            // activity()!! throws if no activity is available. The copy and the toasts happen in
            // the listener once Glide finishes.
            Glide.with(AppContextHolder.activity()!!)
                .downloadOnly()
                .load(it)
                .listener(ImageDownloadListener(context, it))
                .preload()
        }
    }

    fun requestStorageAndSave(context: Context, source: MediaFileBean) {
        val request = PermissionX
            .init(AppContextHolder.activity() as FragmentActivity)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        request.onExplainRequestReason(StorageDeniedListener(context))
        request.request(StorageResultListener(context, source))

        // This is reported as soon as the request starts, before the user answers it.
        Analytics.create("zmsj_main").also { tracker ->
            tracker.setEvent("zmsj_main_word_click")
            tracker.setParam("pic_download")
            tracker.setTextMode(if (ChatListNativeFragment.isTextable()) "textable" else "untextable")
        }.report()
    }

    fun buildCacheFile(url: String): File {
        val suffix = MimeTypeMap.getFileExtensionFromUrl(url)
        val ext = if (suffix.isNullOrEmpty()) "jpg" else suffix
        // The file name is the MD5 of the URL plus its extension, so a URL ending in pic.png
        // always maps to the same <md5>.png. A URL with no extension gets .jpg.
        val cacheFileName = MD5.encrypt(url) + "." + ext
        val dirStr = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + AppContextHolder.context.getString(R.string.app_name_pinyin)

        val dir = File(dirStr)
        // mkdir creates only this last folder under the external storage root.
        if (!dir.exists()) {
            dir.mkdir()
        }

        val cacheFile = File(dirStr + File.separator + cacheFileName)

        return cacheFile
    }
}
