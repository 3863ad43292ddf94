/*
 * Builds the Bundles that describe a share and passes them to each share target. The build methods
 * write ZM_SHARE_* keys, with ZM_SHARE_TYPE telling the kind. buildBundle writes the link fields,
 * and build and buildCombineBundle start from it and then add or overwrite keys; image and video
 * bundles carry only file fields. The share methods read those keys back. WeChat and Weibo pick a
 * file or webpage share from the type, QQ and Qzone get the link fields under their SDK's keys,
 * and the system sheet and clipboard use only the link text. A null extras bundle makes the
 * WeChat, Weibo, system-sheet and clipboard paths return without doing anything.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.obdario.opensdk.WXApiManager
import com.tencent.tauth.IUiListener

/**
 * The bundle a share carries (ZM_SHARE_* keys: type 1 link, 2 image, 3 video, 4 combined messages) and its
 * hand-over to WeChat, QQ, Weibo, the system share sheet or the clipboard.
 */
object ShareUriBuilder {
    /**
     * Keyed by the same platform codes that isAppInstalled takes. The session/timeline pair and
     * the QQ/Qzone pair each share one package, and any code outside this map counts as not
     * installed.
     */
    private val packages = mapOf(0 to "com.tencent.mm", 1 to "com.tencent.mm", 10 to "com.tencent.mobileqq",
        11 to "com.tencent.mobileqq", 20 to "com.sina.weibo")

    /** 0/1 WeChat session/timeline, 10/11 QQ/Qzone, 20 Weibo. */
    fun isAppInstalled(platform: Int): Boolean {
        // An unknown platform code returns false before the package manager is asked.
        val pkg = packages[platform] ?: return false
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it was found.
            AppContextHolder.context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** A link share: the same title and text for every platform. */
    fun build(title: String, text: String, url: String, appUrl: String, htmlUrl: String, bytes: ByteArray?, netUrl: String): Bundle =
        buildBundle(title, title, text, text, htmlUrl, bytes, netUrl).apply { putString("ZM_SHARE_APP_LINK", appUrl); putString("ZM_SHARE_URL", url) }

    /**
     * Writes every link field under type 1, keeping the short title and short text in their own
     * keys. build passes its title and text twice, so there the long and short forms match.
     */
    fun buildBundle(title: String, shortTitle: String, content: String, shortContent: String, url: String,
                    iconBytes: ByteArray?, iconUrl: String): Bundle = Bundle().apply {
        putInt("ZM_SHARE_TYPE", 1)
        putString("ZM_SHARE_TITLE", title)
        putString("ZM_SHARE_TO_TIMELINE_TITLE", shortTitle)
        putString("ZM_SHARE_DESC", content)
        putString("ZM_SHARE_SHORT_DESC", shortContent)
        putString("ZM_SHARE_LINK", url)
        // A null icon is stored as a null entry. The icon URL goes under the Qzone key, which
        // qqParams also reads as imageUrl for plain QQ shares.
        putByteArray("ZM_SHARE_THUMB_DATA", iconBytes)
        putString("ZM_SHARE_TO_QQ_ZONE_THUMB_LINK", iconUrl)
    }

    /** Combined messages: shared as a link to their H5 page, and as the messages themselves inside the app. */
    fun buildCombineBundle(title: String, content: String, shortTitle: String, shortContent: String, h5: String,
                           url: String, iconBytes: ByteArray?, iconUrl: String): Bundle =
        buildBundle(title, shortTitle, content, shortContent, h5, iconBytes, iconUrl).apply {
            // Overwrites the type 1 that buildBundle set. Type 4 is outside 2..3, so WeChat and
            // Weibo still take their webpage branch and share the h5 link.
            putInt("ZM_SHARE_TYPE", 4)
            putString("ZM_SHARE_COMBINE_DATA", url)
        }

    fun buildImageBundle(uri: String, path: String, json: String?): Bundle = buildFileBundle(2, uri, path, json)

    fun buildVideoBundle(uri: String, path: String, json: String?): Bundle = buildFileBundle(3, uri, path, json)

    /**
     * Image (2) and video (3) bundles carry no link or title keys. So copyLink returns at once for
     * them, and shareBySystem finds no text and opens nothing.
     */
    private fun buildFileBundle(type: Int, uri: String, path: String, json: String?) = Bundle().apply {
        putInt("ZM_SHARE_TYPE", type)
        putString("ZM_SHARE_FILE_URI", uri)
        putString("ZM_SHARE_FILE_PATH", path)
        putString("ZM_SHARE_MEDIA_MSG_EXTRA", json)
    }

    fun shareToWxSession(activity: Activity, extras: Bundle?, shareInfo: EventBuilder?) = shareToWx(activity, extras, 0, shareInfo)

    fun shareToWxTimeline(activity: Activity, extras: Bundle?, shareInfo: EventBuilder?) = shareToWx(activity, extras, 1, shareInfo)

    private fun shareToWx(activity: Activity, extras: Bundle?, scene: Int, shareInfo: EventBuilder?) {
        extras ?: return
        // A bundle without ZM_SHARE_TYPE defaults to 1 and is shared as a webpage; only types 2
        // and 3 go to the file share.
        if (extras.getInt("ZM_SHARE_TYPE", 1) in 2..3) {
            WXApiManager.instance.shareFile(activity, extras, scene, shareInfo)
        } else {
            WXApiManager.instance.shareWebpage(extras, scene, shareInfo)
        }
    }

    fun shareToQq(activity: Activity, extras: Bundle?, listener: IUiListener) =
        QqShareHelper.shareToQq(activity, qqParams(extras), listener)

    fun shareToQzone(activity: Activity, extras: Bundle?, listener: IUiListener) =
        QqShareHelper.shareToQzone(activity, qqParams(extras), listener)

    /** The QQ SDK's keys (QQShare.SHARE_TO_QQ_*). */
    private fun qqParams(extras: Bundle?) = Bundle().apply {
        // The request type is always 1 here, whatever ZM_SHARE_TYPE the bundle holds. A file
        // bundle or a null one therefore passes null title, summary, target URL and image.
        putInt("req_type", 1)
        putString("title", extras?.getString("ZM_SHARE_TITLE"))
        putString("summary", extras?.getString("ZM_SHARE_DESC"))
        putString("targetUrl", extras?.getString("ZM_SHARE_LINK"))
        putString("imageUrl", extras?.getString("ZM_SHARE_TO_QQ_ZONE_THUMB_LINK"))
    }

    fun shareToWeibo(activity: Activity, extras: Bundle?, shareInfo: EventBuilder?) {
        extras ?: return
        if (extras.getInt("ZM_SHARE_TYPE", 1) in 2..3) {
            // A shareInfo that is not a ShareParams reaches the helper as null instead of failing
            // the cast.
            WeiboShareHelper.INSTANCE.shareMedia(activity, extras, shareInfo as? ShareParams)
        } else {
            WeiboShareHelper.INSTANCE.shareWebpage(activity, extras, shareInfo as? ShareParams)
        }
    }

    /** The system share sheet with the link's text (title and link); the link is added when the short text lacks it. */
    fun shareBySystem(activity: Activity, extras: Bundle?, title: String) {
        val link = extras?.getString("ZM_SHARE_LINK")
        val desc = extras?.getString("ZM_SHARE_SHORT_DESC").orEmpty()
        // Example: short text "see" and link L give "see L". A short text that already contains L
        // is sent unchanged, and an empty short text gives just L. With neither text nor link the
        // method returns before any intent is built.
        val text = (if (link == null || link in desc) desc else "$desc $link".trim()).ifEmpty { return }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, title))
    }

    fun copyLink(activity: Activity, extras: Bundle?) {
        // Only the ZM_SHARE_LINK value is copied; a bundle without it returns before the clipboard
        // is touched or the toast is shown.
        val link = extras?.getString("ZM_SHARE_LINK") ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
        Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show()
    }
}
