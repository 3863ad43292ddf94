/*
 * Handles the result of a Glide file download started by PreviewUtils.downloadImage. On success it
 * copies the downloaded file to the path that PreviewUtils.buildCacheFile derives from the URL,
 * registers that copy with its MIME type, and shows a success toast. A null file or a failing copy
 * shows a failure toast instead.
 */
package unnamed

import android.content.Context
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.tools.PictureFileUtils
import com.obdario.sj.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 图片预加载
 */
class ImageDownloadListener(private val context: Context, private val url: String) : RequestListener<File> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>?,
        isFirstResource: Boolean
    ): Boolean {

        // Each toast is queued on the main dispatcher, so it is shown on the UI thread whichever
        // thread runs the callback.
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show()
        }

        // Returning false lets Glide pass the failure on to the request's target as well.
        return false
    }

    override fun onResourceReady(
        resource: File?,
        model: Any?,
        target: Target<File>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {

        // The same URL always gives the same path, so saving it again overwrites the earlier copy.
        val cacheFile = PreviewUtils.buildCacheFile(url)
        if (resource != null) {
            try {
                // 拷贝文件到我们的目录
                PictureFileUtils.copyFile(resource.path, cacheFile.path)

                val mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(cacheFile.path)
                    ) ?: "image/*"
                MimeTypeRegistry.register(mimeType, cacheFile)

                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        R.string.download_success, Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        R.string.download_failed, Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Returning true marks the resource as handled, so Glide does not also deliver it to
            // the preload target.
            return true
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    R.string.download_failed, Toast.LENGTH_LONG
                ).show()
            }
        }
        return true
    }
}
