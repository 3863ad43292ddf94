/*
 * Shows a web page in a WebView and offers a share menu for it. onCreate takes the address from
 * the "targetName" extra, then the URL extra, then the "url" query parameter of the intent's data
 * URI, and closes the activity if all are empty. A chrome client stores the page icon and shows
 * the page title. The share button reads both of these values. The "more" and "title" query
 * parameters hide the matching views when set to "0". Tapping the share button counts database
 * rows on the IO dispatcher, then builds and shows the share dialog on the main thread.
 */
package com.obdario.sj.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.widget.BottomShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BitmapUtils
import unnamed.IntentKeys
import unnamed.ShareIntentHelper
import unnamed.ShareUriBuilder
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

/**
 * 用于展示网页
 */
class WebViewActivity : LoginStateActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?) {
            // The URL goes in as EXTRA_WEB_URL even when it is null, so onCreate then falls back
            // to the data URI.
            val intent = Intent(context, WebViewActivity::class.java)
                    .putExtra(IntentKeys.EXTRA_WEB_URL, url)

            context.startActivity(intent)
        }

        const val KEY_URL = "url"
    }

    private lateinit var webView: WebView

    // 站点图标，分享时使用
    private var icon: Bitmap? = null

    private val titleView: TextView by lazy {
        findViewById<TextView>((R.id.tv_title))
    }

    private val moreView: ImageView by lazy {
        findViewById<ImageView>(R.id.web_iv_more)
    }

    /**
     * Any value other than "0" keeps the button visible, including a missing parameter or data
     * URI; for example "?more=0" hides it.
     */
    private val moreVisible: Boolean by lazy {
        intent?.data?.getQueryParameter("more") != "0"
    }

    private val titleVisible: Boolean by lazy {
        intent?.data?.getQueryParameter("title") != "0"
    }

    /**
     * This is recomputed on every read and checks the extra before the data URI; unlike onCreate,
     * it ignores the "targetName" extra.
     */
    private val targetUrl: String?
    get() {

        // 这种形式直接从IntentExtra中获取
        var target = intent.getStringExtra(IntentKeys.EXTRA_WEB_URL)
        if (target == null || target.isEmpty()) {
            // 从data中获取
            target = intent.data?.getQueryParameter(KEY_URL)
        }

        return target
    }

    override fun isLogin(): Boolean {
        val url = targetUrl
        // The two agreement URLs count as logged in without calling super.isLogin(); every other
        // URL defers to the parent's check.
        return IntentKeys.USER_AGREEMENT_URL == url || IntentKeys.PRIVACY_POLICY_URL == url || super.isLogin()
    }

    override fun onBackPressed() {
        // The back key steps back through WebView history first and leaves the activity only from
        // the first page, while the toolbar back arrow finishes directly.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        StatusBarUtils.setLightStatusBar(window, true)
        findViewById<ImageView>(R.id.web_iv_back).setOnClickListener {
            finish()
        }
        setAlphaOnTouch(findViewById<View>(R.id.web_iv_back))
        this.webView = findViewById(R.id.web_view)
        // 自适应屏幕
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // 不缓存
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.webViewClient = UrlOverrideClient()
        webView.webChromeClient = object : WebChromeClient() {

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
                this@WebViewActivity.icon = icon
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                titleView.text = title
            }
        }
        // 启动js
        webView.settings.javaScriptEnabled = true

        // 先从EXTRA获取
        var targetUrl: String? = intent.getStringExtra(IntentKeys.EXTRA_WEB_URL)
        // targetName 不为空时优先使用
        val targetName = intent?.getStringExtra("targetName")
        // With EXTRA_WEB_URL "a" and targetName "b", "b" is loaded.
        if (targetName != null && targetName.isNotEmpty())
            targetUrl = targetName

        if (targetUrl == null || targetUrl.isEmpty()) {
            // 从DATA_URL
            targetUrl = intent?.data?.getQueryParameter(KEY_URL)
        }

        // finish() does not stop onCreate, so the visibility and share setup below still run for
        // an empty URL.
        if (targetUrl == null || targetUrl.isEmpty()) {
            finish()
        } else {
            webView.loadUrl(targetUrl)
        }

        moreView.visibility = if (moreVisible) View.VISIBLE else View.INVISIBLE
        titleView.visibility = if (titleVisible) View.VISIBLE else View.INVISIBLE

        // Only a null URL hides the button here; an empty string still reaches initMoreAction.
        targetUrl?.let {
            initMoreAction(it)
        } ?: let { // todo url 有可能为空 如何处理
            moreView.visibility = View.INVISIBLE
        }

    }

    fun initMoreAction(url: String) {

        moreView.setOnClickListener {
            // Both DAO counts run on the IO dispatcher, and the dialog is built only after
            // switching back to Main.
            lifecycleScope.launch(Dispatchers.IO) {

                val aNum = ZMServerDataBase.getInstance().authDao().getServerCount()
                val fNum = ZMBasicDB.getInstance().friendDao().count()

                withContext(Dispatchers.Main) {

                    val bundle = ShareIntentHelper.getShareItemsWithRefresh(aNum, fNum, 1)

                    val titleCmp = "分享连接"
                    val dialog = BottomShareDialog(this@WebViewActivity, bundle, titleCmp)
                    // Every item dismisses the dialog, and the one tagged TAG_REFRESH also reloads
                    // the page first.
                    dialog.shareFilter = {
                        if (it.tag == "TAG_REFRESH") {
                            webView.reload()
                        }
                        dialog.dismiss()
                        false
                    }

                    // The title is whatever onReceivedTitle last set, and iconBytes stays null if
                    // no icon has arrived yet.
                    val titleText = titleView.text.toString()
                    // 图标限制在 65535 字节以内
                    val iconBytes = icon?.let { BitmapUtils.getBitmap2ByteLimit(it, 65535) }

                    val intent = ShareUriBuilder.buildBundle(
                        title = titleText,
                        shortTitle = titleText,
                        content = url,
                        shortContent = url,
                        url = url,
                        iconBytes = iconBytes,
                        iconUrl = "https://p499.ssl.qhimgs4.com/t01ac474133f2dc5986.png"
                    )

                    dialog.showWithExtras(
                        intent
                    )
                }
            }

        }

    }

    class UrlOverrideClient : WebViewClient() {
        /**
         * Each requested URL is loaded into the same view and true is returned, so navigation
         * stays in this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
