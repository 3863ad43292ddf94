/*
 * Turns picked media files into upload beans and uploads them with QiniuUploader.
 * `generateMediaFileBean` first creates thumbnails for videos that lack one, then gives each file
 * and thumbnail a key, records key-to-path pairs in the shared `cache`, and marks each file as an
 * image or a video. `upload` gathers the local paths and their keys, then runs the upload on the
 * main thread, reporting progress from 0 to 100, completion, and only the first error.
 */
package unnamed

import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.entity.MediaFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiMediaUploadHelper(var progressListener: ((Int) -> Unit)?,
                             var completeListener: (() -> Unit)?,
                             var errorListener: ((Int, String) -> Unit)?) {

    fun upload(mediaFileList: List<MediaFileBean>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Keyed by local path in insertion order, so a path that appears twice is uploaded
            // once, under the last key given for it.
            val uploadEntrys = LinkedHashMap<String, String>()
            // Beans with a null key are skipped, including their thumbnails.
            mediaFileList.filter {
                null != it.key
            }.forEach {
                it.keyPath?.let { keyPath ->
                    uploadEntrys[keyPath] = it.key ?: QiniuUploader.instance.generateKey(File(keyPath))
                }
                it.thumbPath?.let { thumbPath ->
                    uploadEntrys[thumbPath] = it.thumb ?: QiniuUploader.instance.generateKey(File(thumbPath))
                }
            }
            withContext(Dispatchers.Main) {
                // Makes sure `errorListener` is called only once, always with code -1, however
                // many files fail.
                var isError = false
                // Progress comes as a fraction, so 0.42 is reported as 42.
                QiniuUploader.instance.upload(uploadEntrys, {
                    completeListener?.let { it() }
                }, { _, info ->
                    if (!isError) {
                        isError = true
                        errorListener?.let { it(-1, info.error) }
                    }
                }, { percent ->
                    progressListener?.let { it((percent * 100).toInt()) }
                })
            }
        }
    }


    companion object {

        /**
         * Shared by all instances. It maps each generated key to its local file path and each
         * thumbnail key to its thumbnail path, and entries are never removed.
         */
        val cache = mutableMapOf<String, String>()

        suspend fun generateMediaFileBean(list: List<MediaFile>): List<MediaFileBean> {
            return withContext(Dispatchers.IO) {
                val filesBeans = ArrayList<MediaFileBean>()
                //过滤
                val validFiles = list.filter { !it.local.isNullOrEmpty() }

                // The first pass creates a thumbnail for each file of 1 or more duration units
                // that has none. It must run before the key pass, which reads `thumb`.
                validFiles.forEach {
                    if (!isShortDuration(it) && it.thumb.isNullOrEmpty()) {
                        val thumb = BitmapUtils.createVideoThumbnail(AppContextHolder.context, it.local.toLocalPath()!!)
                        it.thumb = thumb?.path
                    }
                }
                validFiles.forEach {
                    val localPath = it.local.toLocalPath()!!
                    val key = QiniuUploader.instance.generateKey(File(localPath))
                    val thumbKey = it.thumb.toLocalPath()
                    val thumb = if(thumbKey.isNullOrEmpty()) "" else QiniuUploader.instance.generateKey(File(thumbKey))
                    // A file with no thumbnail gets an empty thumbnail path in the cache.
                    val realThumb = if (thumbKey != null) thumbKey else ""
                    cache[key] = localPath
                    cache[thumb] = realThumb

                    //时长小于1,则为图片
                    val msgType = if (isShortDuration(it)) "i" else "v"
                    // The duration is divided by 1000 and truncated, so 2500.0 becomes 2. No
                    // duration gives 0.
                    val duration = if (null != it.duration) {
                        (it.duration!! / 1000).toLong()
                    } else {
                        0L
                    }
                    val bean = MediaFileBean(msgType, key, thumb, duration, it.width, it.height)
                    bean.keyPath = localPath
                    bean.thumbPath = thumbKey

                    filesBeans.add(bean)
                }

                filesBeans
            }
        }

        /**
         * A null duration counts as 0, so media without a duration is treated as an image; 0.5 is
         * short, 1.0 is not.
         */
        fun isShortDuration(media: MediaFile): Boolean {
            return if (media.duration ?: 0.0 < 1) {
                true
            } else
                false
        }


        /**
         * Resolves the string through `FileUriUtils` and returns that Uri's path. Null input gives
         * null.
         */
        private fun String?.toLocalPath(): String? {
            return if (null != this) {
                val path = FileUriUtils.getFileUri(AppContextHolder.context, this).path
                path
            } else {
                null
            }
        }

    }
}
