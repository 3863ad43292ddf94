/*
 * Builds the target lists for a bottom share sheet and opens that sheet for a video, an image or a
 * combined forwarded message. Each file share turns the file into a URI, packs it with the media
 * info serialized as JSON into a bundle, and reads the world and friend counts. It then switches
 * to the main dispatcher to pick the items and show BottomShareDialog. Every list starts from
 * getBaseShareItems: getShareItems adds 世界 and 好友 to the front, and getShareItemsWithRefresh adds
 * 刷新 near the end. The context passed in is cast to Activity, so it must be one.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.obdario.sj.R
import com.obdario.sj.bean.message.CombineResultBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.widget.BottomShareDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享相关的Intent构建工具类
 */
object ShareIntentHelper {

    /**
     * 获取基础分享项列表（不含世界和好友）
     * @param shareType 分享类型
     * @return 基础分享项列表
     */
    fun buildShareItems(shareType: Int) = getBaseShareItems(shareType)

    /**
     * shareType decides which optional entries appear and everything else is fixed in this order.
     * Type 1 gives seven items (微信, 朋友圈, 微博, QQ, QQ空间, 复制链接, 更多), type 2 gives six without 复制链接,
     * and any other value, such as 3 or 4, gives five. 更多 is always last.
     */
    fun getBaseShareItems(shareType: Int): MutableList<BottomShareDialog.ShareItem> {
        return mutableListOf<BottomShareDialog.ShareItem>().apply {
            add(BottomShareDialog.ShareItem("微信", R.drawable.share_pop_wechat, R.drawable.share_btn_bg_wx, "TAG_WX_SESSION"))
            if (1 == shareType || 2 == shareType) {
                add(BottomShareDialog.ShareItem("朋友圈", R.drawable.share_pop_pengyouquan, R.drawable.share_btn_bg_wx, "TAG_WX_TIMELINE"))
            }
            add(BottomShareDialog.ShareItem("微博", R.drawable.share_pop_weibo, R.drawable.share_btn_bg_wb, "TAG_WEIBO"))
            add(BottomShareDialog.ShareItem("QQ", R.drawable.share_pop_qq, R.drawable.share_btn_bg_qq, "TAG_QQ_SESSION"))
            add(BottomShareDialog.ShareItem("QQ空间", R.drawable.share_pop_qzone, R.drawable.share_btn_bg_q_zone, "TAG_QQ_ZONE"))
            if (1 == shareType) {
                add(BottomShareDialog.ShareItem("复制链接", R.drawable.share_pop_copy_link, R.drawable.share_btn_bg_c8, "TAG_CORY_LINK"))
            }
            add(BottomShareDialog.ShareItem("更多", R.drawable.share_pop_more, R.drawable.share_btn_bg_c8, "TAG_MORE"))
        }
    }

    /**
     * 获取带刷新功能的分享项列表
     * @param worldCount 世界数量
     * @param friendCount 好友数量
     * @param shareType 分享类型
     * @return 带刷新功能的分享项列表
     */
    fun getShareItemsWithRefresh(worldCount: Int, friendCount: Int, shareType: Int): MutableList<BottomShareDialog.ShareItem> {
        return getShareItems(worldCount, friendCount, shareType).apply {
            // Inserting at size - 1 puts 刷新 just before 更多, which is always the last item. For
            // example, type 2 with both counts positive gives eight items, so 刷新 goes to index 7.
            add(size - 1, BottomShareDialog.ShareItem("刷新", R.drawable.share_pop_refresh, R.drawable.share_btn_bg_c8, "TAG_REFRESH"))
        }
    }

    /**
     * 获取完整的分享项列表
     * @param worldCount 世界数量
     * @param friendCount 好友数量
     * @param shareType 分享类型
     * @return 完整的分享项列表
     */
    fun getShareItems(worldCount: Int, friendCount: Int, shareType: Int): MutableList<BottomShareDialog.ShareItem> {
        // Both entries are inserted at index 0, friend first, so when both counts are positive 世界
        // ends up first and 好友 second. With both counts at zero the result equals the base list.
        return getBaseShareItems(shareType).apply {
            if (friendCount > 0) {
                add(0, BottomShareDialog.ShareItem("好友", R.drawable.share_pop_friend, R.drawable.share_btn_bg_zm, "TAG_FRIEND"))
            }
            if (worldCount > 0) {
                add(0, BottomShareDialog.ShareItem("世界", R.drawable.share_pop_world, R.drawable.share_btn_bg_zm, "TAG_SERVER"))
            }
        }
    }


    /**
     * 分享单个视频
     * @param context 上下文
     * @param imgFile 图片文件
     * @param shareTitle 分享标题
     * @param coverJson 视频详情信息
     * @param onShareComplete 分享完成回调
     */
    suspend fun shareOneVideo(
        context: Context,
        imgFile: File,
        shareTitle: String,
        coverJson: String,
        onShareComplete: ((Boolean) -> Unit)?
    ) {
        // A parse failure becomes null rather than an exception. A null result later limits the
        // sheet to the base items.
        val data = try {
            JsonUtils.fromJson(coverJson, MediaFileBean::class.java)
        } catch (e: Exception) {
            null
        }

        val imgUri: Uri = getFileUri(context, imgFile)
        val uri = imgUri.toString()
        val path = imgFile.path

        // The bundle carries both the URI string and the raw file path alongside the JSON.
        val bundle = ShareUriBuilder.buildVideoBundle(uri, path, JsonUtils.toJson(data))
        val baseEvent = EventBuilder().apply {
            // All four share entry points tag their dialog with this same event name.
            eventName = "zmsj_pcishare"
        }

        // These counts are queried in the caller's coroutine context before the launch below,
        // unlike shareCombineMessage, which moves them to Dispatchers.IO.
        val worldCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
        val friendCount = ZMBasicDB.getInstance().friendDao().count()

        // launch returns at once, so this function finishes before the dialog appears. The
        // callback gets true after showWithExtras returns, not after the user picks a target.
        GlobalScope.launch(Dispatchers.Main) {
            // Type 3 leaves out both 朋友圈 and 复制链接. When parsing failed, 世界 and 好友 are left out
            // too.
            val items = if (null == data) getBaseShareItems(3) else getShareItems(worldCount, friendCount, 3)
            BottomShareDialog(context as Activity, items, eventBuilder = baseEvent).showWithExtras(bundle)
            onShareComplete?.invoke(true)
        }
    }

    /**
     * 分享多圖里面其中的图片
     * @param context 上下文
     * @param imgFile 图片文件
     * @param bean 媒体信息
     * @param onShareComplete 分享完成回调
     */
    suspend fun shareMultiOneImg(
        context: Context,
        imgFile: File?,
        bean: MediaFileBean,
        onShareComplete: ((Boolean) -> Unit)?
    ) {
        // A missing or null file only shows a toast on the main thread. onShareComplete is not
        // invoked in that case.
        if (imgFile == null || !imgFile.exists()) {
            withContext(Dispatchers.Main) { Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show() }
            return
        }
        val imgUri: Uri = getFileUri(context, imgFile)
        val uri = imgUri.toString()
        val path = imgFile.path
        val bundle = ShareUriBuilder.buildImageBundle(uri, path, JsonUtils.toJson(bean))
        val baseEvent = EventBuilder().apply {
            eventName = "zmsj_pcishare"
        }
        val worldCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
        val friendCount = ZMBasicDB.getInstance().friendDao().count()
        GlobalScope.launch(Dispatchers.Main) {
            // Type 2 keeps 朋友圈 but has no 复制链接.
            val items = getShareItems(worldCount, friendCount, 2)
            BottomShareDialog(context as Activity, items, eventBuilder = baseEvent).showWithExtras(bundle)
            onShareComplete?.invoke(true)
        }
    }


    /**
     * 分享单个图片
     * @param context 上下文
     * @param imgFile 图片文件
     * @param shareTitle 分享标题
     * @param coverJson 图片详情信息
     * @param onShareComplete 分享完成回调
     */
    suspend fun shareOneImg(
        context: Context,
        imgFile: File?,
        shareTitle: String,
        coverJson: String,
        onShareComplete: ((Boolean) -> Unit)? = null
    ) {
        if (imgFile == null || !imgFile.exists()) {
            withContext(Dispatchers.Main) { Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show() }
            return
        }

        // Unlike shareOneVideo, this parse is not wrapped, so any exception from fromJson reaches
        // the caller.
        val data = JsonUtils.fromJson(coverJson, MessageContentExtra::class.java)
        // The extra is stamped with this file's path before it is serialized. If the extra has no
        // file, the safe call skips the stamp.
        data.file?.local = imgFile.path

        val imgUri: Uri = getFileUri(context, imgFile)
        val uri = imgUri.toString()
        val path = imgFile.path
        val bundle = ShareUriBuilder.buildImageBundle(uri, path, JsonUtils.toJson(data))
        val baseEvent = EventBuilder().apply {
            eventName = "zmsj_pcishare"
        }

        val worldCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
        val friendCount = ZMBasicDB.getInstance().friendDao().count()

        GlobalScope.launch(Dispatchers.Main) {
            val items = getShareItems(worldCount, friendCount, 2)
            BottomShareDialog(context as Activity, items, eventBuilder = baseEvent).showWithExtras(bundle)
            onShareComplete?.invoke(true)
        }
    }

    /** A previewed file to the share sheet: a video as a video, anything else as a picture. */
    suspend fun shareFile(context: Context, file: File, title: String, extra: String?, onShareComplete: ((Boolean) -> Unit)? = null) {
        // The MIME type comes only from the file extension. "mp4" maps to "video/mp4" and takes
        // the video path. An unknown extension gives null, which is treated as an image. A null
        // extra is replaced with "{}".
        if (android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)?.startsWith("video") == true) {
            shareOneVideo(context, file, title, extra ?: "{}", onShareComplete)
        } else {
            shareOneImg(context, file, title, extra ?: "{}", onShareComplete)
        }
    }

    /**
     * 获取文件URI
     * @param context 上下文
     * @param imgFile 图片文件
     * @return 文件URI
     */
    fun getFileUri(context: Context, imgFile: File): Uri {
        // On API 24 and above, a content URI is built through FileProvider with the authority
        // "<package>.provider". That authority must match a provider declared in the manifest, and
        // the file must lie under its configured paths, or getUriForFile throws
        // IllegalArgumentException. Older versions use a plain file URI.
        val imgUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority = context.applicationInfo.packageName + ".provider"
            FileProvider.getUriForFile(context.applicationContext, authority, imgFile)
        } else {
            Uri.fromFile(imgFile)
        }
        return imgUri
    }


    /**
     * 合并转发分享
     */
    fun shareCombineMessage(context: Context, data: CombineResultBean?) {
        // A null result shows nothing and returns silently.
        if (null == data) return
        //进行合并转发分享
        GlobalScope.launch(Dispatchers.Main) {
            val baseEvent = EventBuilder().apply {
                eventName = "zmsj_pcishare"
            }
            // The counts are read off the main thread, where Room refuses queries.
            val worldCount = withContext(Dispatchers.IO) { ZMServerDataBase.getInstance().serverDao().getServerCount() }
            val friendCount = withContext(Dispatchers.IO) { ZMBasicDB.getInstance().friendDao().count() }

            // Type 4, like type 3, omits 朋友圈 and 复制链接.
            val items = getShareItems(worldCount, friendCount, 4)
            // The message fields reach the dialog through shareCombineData rather than through a
            // bundle and showWithExtras.
            BottomShareDialog(context as Activity, items, eventBuilder = baseEvent).let {
                it.shareCombineData(BottomShareDialog.CombineData(
                    data.title,
                    data.content,
                    data.icon,
                    data.url,
                    data.h5
                ))
            }
        }
    }
}
