/*
 * Hosts a web post editor in a WebView and bridges it to native features. onCreate reads the
 * PostNavBean from the launching intent, then loads the editor page with the server, channel and
 * post ids as query parameters. The page calls the INative object registered as NWorldNative.
 * Replies go back to the page by evaluating "callbackName(json)", and each such call is posted to
 * the WebView's thread. Picking media hands off to UploadResultCallback, which uploads each file
 * and sends progress to the page. Navigation stays in this WebView only for URLs sharing scheme,
 * host and port with one of the two editor bases.
 */
package com.obdario.sj.post.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.google.common.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.chat.fragment.MentionListDialog
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.web.WebViewActivity
import com.obdario.sj.widget.preview.PhotoPreview
import java.io.File
import org.json.JSONObject
import unnamed.AppContextHolder
import unnamed.MentionItem
import unnamed.JsonUtils
import unnamed.MediaWebBean
import unnamed.TipDialogBuilder
import unnamed.PermissionText
import com.luck.picture.lib.config.PictureMimeType
import unnamed.MediaPicker
import unnamed.PreviewActionListener
import unnamed.PreviewImageLoader
import unnamed.PreviewUtils
import unnamed.RequestSigner
import unnamed.MediaPickCallback
import unnamed.StatusBarUtils
import unnamed.ToastUtils
import unnamed.QiniuUploader
import unnamed.FileUrlHelper
import unnamed.UploadPayload

class EditPostActivity : LoginStateActivity() {


    companion object {

        private const val TAG = "EditPostActivity"

        /**
         * The key's text is only ever read back through this constant, in loadPostFromIntent.
         */
        private const val EXTRA_POST_BEAN = "EditPostActivity.EXTRA_CHANNEL_BEAN"

        @JvmStatic
        fun start(context: Context, bean: PostNavBean) {
            // Simply delegates to launch, so both entry points build the same intent.
            launch(context, bean)
        }

        @JvmStatic
        fun launch(context: Context, post: PostNavBean) {
            val intent = Intent(context, EditPostActivity::class.java)
                .putExtra(EXTRA_POST_BEAN, post)
            context.startActivity(intent)
        }
    }

    /**
     * Set in onCreate before initView runs; later readers null-check it or use safe calls.
     */
    private var mPost:PostNavBean ?=null

    /**
     * Used both as the page to load and as an allowed origin in isEditorUrl; the trailing "?" lets
     * initView append parameters directly.
     */
    private val remoteUrl ="https://web1-test.editor.example/entry/post-editor/index.html?"

    /**
     * Only used as a second allowed origin in isEditorUrl; it is never loaded here.
     */
    private val localUrl ="http://localhost:3000/entry/post-editor/index.html?"


    /**
     * The first access, in initView, looks the view up, so it must come after setContentView.
     * JavaScript and DOM storage are enabled and the bridge is registered before any page is
     * loaded, so the page can see NWorldNative from its first script.
     */
    private val webView: WebView by lazy {
        val webView:WebView = findViewById<WebView>(R.id.web).apply {
            this.settings.useWideViewPort = true
            this.settings.loadWithOverviewMode = true
            this.settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            this.addJavascriptInterface(INative(),"NWorldNative")
            this.webViewClient = PostWebViewClient()
            this.webChromeClient = PostWebChromeClient()
        }
        webView
    }



    private fun isEditorUrl(url: String): Boolean {
        val target = Uri.parse(url)
        return listOf(remoteUrl, localUrl).any { base ->
            val origin = Uri.parse(base)
            origin.scheme.equals(target.scheme, ignoreCase = true) &&
                origin.host.equals(target.host, ignoreCase = true) &&
                origin.port == target.port
        }
    }

    private fun loadPostFromIntent(){
        val channelBean = intent.getSerializableExtra(EXTRA_POST_BEAN)
        // The cast is to a non-null type; launch always supplies this extra.
        mPost = channelBean as PostNavBean
    }

    override fun finish() {
        // Also reached from the page through INative.closePage.
        super.finish()
    }

    /**
     * For serverId 5, channelId 7 and postId 9 this loads the remote base followed by
     * "server_id=5&channel_id=7&post_id=9"; the values are concatenated without URL encoding.
     */
    private fun initView() {
        webView.loadUrl(
            remoteUrl + "server_id=" + mPost?.serverId + "&channel_id=" + mPost?.channelId + "&post_id=" + mPost?.postId
        )
    }

    /**
     * Order matters: the layout must exist before the lazy webView looks up R.id.web, and mPost
     * must be set before initView builds the URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this, true)
        setContentView(R.layout.activity_edit_post)
        loadPostFromIntent()
        initView()
    }

    /**
     * 上传回调接口，用于通知前端上传进度和结果。
     */
    inner class UploadResultCallback internal constructor(private val callbackName: String) : MediaPickCallback<List<LocalMedia>> {

        /**
         * The dialog's confirm button runs showSettings, which the picker supplies.
         */
        override fun onPermissionDenied(showSettings: () -> Unit) {
            val permissionDialog = TipDialogBuilder(this@EditPostActivity)
            permissionDialog.setTitle(AppContextHolder.context.getString(R.string.chat_storage_permission_title))
            permissionDialog.setMessage(PermissionText.storage(this@EditPostActivity))
            permissionDialog.setOnConfirm { showSettings() }
            permissionDialog.create().show()
        }

        /**
         * Each picked file gets its own upload key and bean, starting at progress "0". Only the
         * progress callback of upload is used, and every tick resends the whole bean so the page
         * can update that item.
         */
        override fun onSuccess(result: List<LocalMedia>) {
            for (media in result) {
                val format = QiniuUploader.instance.generateKey(File(media.path))
                val filePath = media.path
                val bean = MediaWebBean(
                    format,
                    filePath,
                    null,null,"0",media.width,media.height,media.mimeType
                )

                val path = media.path
                // Uploads a single-entry map from the local path to the generated key.
                QiniuUploader.instance.upload(mapOf(path to format), {}, { _, _ -> }) { percent -> val key = format
                    Log.d("TAG", "sendComment progress: key = $key, percent = $percent")

                    bean.url = FileUrlHelper.toAbsoluteUrl(key)
                    // The fraction becomes a whole-number percent string, e.g. 0.425 gives 42.5,
                    // truncated to "42".
                    bean.progress = (percent * 100).toInt().toString()
                    webView.post(Runnable {
                        // The type is "video" when the MIME type contains "video", otherwise
                        // "image".
                        val postLayoutBean = UploadPayload(bean, if (bean.mimeType.contains("video")) "video" else "image")
                        Log.d(TAG, callbackName + "(" + JsonUtils.toJson(postLayoutBean) + ")")
                        webView.evaluateJavascript(callbackName + "(" + JsonUtils.toJson(postLayoutBean) + ")", null)
                    })
                }
            }
        }
    }


    /**
     * Loads only MediaFileBean items; any other item leaves the view untouched.
     */
    object MediaImageLoader : PreviewImageLoader {
        override fun loadImage(position: Int, item: Any?, view: ImageView) {
            if (item is MediaFileBean) {
                PreviewUtils.previewImage(item, view)
            }
        }
    }

    /**
     * Methods here are invoked by page JavaScript on a WebView-owned background thread, which is
     * why every reply into the page goes through webView.post.
     */
    inner class INative {

        @JavascriptInterface fun showToast(message:String){
            Log.d("EditPostActivity", "uploadImage: "+message)
            // Shows the page-supplied text as-is.
            ToastUtils.showToast(this@EditPostActivity, message)
        }
        /***
         *关闭界面
         */
        @JavascriptInterface
        fun closePage() {
            Log.d(TAG, "closePage: ")
            finish()
        }


        /***
         * 跳转到前端指定的频道
         */
        @JavascriptInterface
        fun jumpChannel(channelStr: String) {
            Log.d(TAG, "jumpChannel: " + channelStr)
            // The JSON string is parsed into a ChannelNavBean whose server, channel and type
            // fields are passed on to MainActivity.openChannel.
            val bean = JsonUtils.fromJson(channelStr, ChannelNavBean::class.java)
            MainActivity.openChannel(
                this@EditPostActivity,
                bean.serverId,
                null,
                bean.channelId,
                bean.channelType
            )
        }

        /***
         * 前端回传帖子布局信息，目前只打印日志
         */
        @JavascriptInterface
        fun setPostLayoutInfo(layout: String) {
            // The layout string is logged and not otherwise used.
            Log.d(TAG, "setPostLayoutInfo: $layout")

        }


        /**
         * 打开某个链接
         */
        @JavascriptInterface
        fun openUrl(url: String) {
            Log.d(TAG, "openUrl: ")
            // Any URL the page passes is opened in WebViewActivity.
            WebViewActivity.start(this@EditPostActivity, url)
        }


        //需要在webview线程中执行
        @JavascriptInterface
        fun getAuthInfo(callbackName: String) {
            Log.d(TAG, "getAuthInfo: $callbackName")
            // The signed parameters are copied into a JSON object, so a map {a=1} produces the
            // call cb({"a":"1"}).
            val map: Map<String, String> = RequestSigner.buildSignedParams()
            val json = JSONObject()
            for (entry in map.entries) {
                json.put(entry.key, entry.value)
            }
            webView.post(Runnable {
                webView.evaluateJavascript(
                    "$callbackName($json)",
                    null
                )
            })
        }


        /**
         * 弹出频道选择框，选中后把频道信息回传给前端
         */
        @JavascriptInterface
        fun showChannelList(callbackName: String) {
            // Nothing happens, and the page gets no reply, when no post was loaded.
            val bean = mPost
            if (bean != null) {
                // Mention type 1 is used both as the dialog type and inside the params.
                val mentionParams = MentionParams(bean.serverId, bean.channelId, 1)
                val dialog = MentionListDialog.newInstance(mentionParams.mentionType, mentionParams)
                // The reply carries the post's own serverId and channelId, with only channelName
                // taken from the selected item; a null selection sends nothing.
                dialog.setOnMentionSelectedListener { item: MentionItem? ->
                    if (item != null) {
                        val json = JSONObject()
                        json.put("serverId", bean.serverId)
                        json.put("channelId", bean.channelId)
                        json.put("channelName", item.title)
                        webView.post(Runnable {
                            webView.evaluateJavascript(
                                callbackName + "(" + json.toString() + ")",
                                null
                            )
                        })
                    }
                }

                dialog.show(supportFragmentManager, "MentionListDialog")
            }
        }


        @JavascriptInterface
        fun uploadImage(callbackName: String) {
            // Opens the picker for every media type; results go to UploadResultCallback, which
            // reports to the given JavaScript callback.
            Log.d(TAG, "uploadImage: $callbackName")

            MediaPicker.pick(this@EditPostActivity, PictureMimeType.ofAll(),
                UploadResultCallback(callbackName)
            )

        }


        /**
         * 预览前端传入的媒体列表，解析失败时按空列表处理
         */
        @JavascriptInterface
        fun previewMedia(mediaListString: String, index: Int) {
            Log.d(TAG, "previewMedia: $mediaListString")

            // Malformed JSON falls back to an empty list, and the preview is still built and
            // shown.
            val list: List<MediaWebBean> = try {
                JsonUtils.fromJson(
                    mediaListString,
                    object : TypeToken<List<MediaWebBean>>() {}.type
                )
            } catch (e: Exception) {
                emptyList()
            }

            val builder = PhotoPreview.builder(this@EditPostActivity)

            // Each page item is converted to the MediaFileBean that the loader and actions below
            // accept.
            builder.setData(list.map { jsonMediaFile ->
                MediaFileBean(
                    jsonMediaFile.mimeType,
                    jsonMediaFile.path,
                    jsonMediaFile.url,
                    0L, jsonMediaFile.width, jsonMediaFile.height
                )
            })

            builder.setType(2)
            builder.setImageLoader(MediaImageLoader)
            builder.setActionListener(object : PreviewActionListener {
                // Save and share act only on MediaFileBean items, matching what setData supplied.
                override fun onSave(position: Int, item: Any?) {
                    if (item is MediaFileBean) {
                        PreviewUtils.requestStorageAndSave(this@EditPostActivity, item)
                    }
                }

                override fun onShare(position: Int, item: Any?, view: View) {
                    if (item is MediaFileBean) {
                        PreviewUtils.shareImage(this@EditPostActivity, item, view)
                    }
                }
            })
            // The page's index is passed unchanged as the starting item.
            builder.setPosition(index)
            builder.build().show()
        }

    }


    /**
     * Forwards page console output to the log and keeps the default return value.
     */
    private class PostWebChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            Log.d(TAG, "onConsoleMessage: msg = " + consoleMessage?.message())
            return super.onConsoleMessage(consoleMessage)
        }
    }

    private inner class PostWebViewClient : WebViewClient() {
        /**
         * Always returns true, so the WebView never handles navigation itself. Editor-origin URLs
         * are reloaded in this view, while every other URL opens in a separate WebViewActivity.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (isEditorUrl(url)) {
                view.loadUrl(url) //再点击不会调用外部浏览器了
            } else {
                WebViewActivity.start(this@EditPostActivity, url)
            }
            return true
        }
    }

}
