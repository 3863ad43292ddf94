/*
 * Shows the About page: a fixed version label, links to the privacy policy and user agreement, an
 * update check, and hidden debug controls. onCreate inflates the layout and sends every clickable
 * row to onClick, which picks a branch by view id. The update row calls checkUpdate, which asks
 * UpgradeViewModel for upgrade info and then either shows a toast or starts a forced download and
 * install. Five taps on the icon reveal a debug panel filled by updateDebugInfo. After that, the
 * API-environment and RC key labels cycle values stored in KVStore and redraw the panel.
 */
package com.obdario.sj.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.qihoo.sdk.report.QHStatAgent
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.UpgradeViewModel
import com.obdario.sj.web.WebViewActivity
import java.io.File
import unnamed.Analytics
import unnamed.BuilderConfig
import unnamed.ChatHelper
import unnamed.DownloadParams
import unnamed.ErrorHandler
import unnamed.HttpUrls
import unnamed.IntentExtraKeys
import unnamed.KVStore
import unnamed.ProgressListener
import unnamed.StatusBarUtils
import unnamed.UserSession
import unnamed.ViewIds

class AboutUsActivity : LoginStateActivity(), View.OnClickListener {
    /**
     * Counts icon taps toward the debug reveal; it goes back to zero at each reveal, so every
     * reveal needs five more taps.
     */
    var clickCount = 0
    /**
     * These lazy views must first be read after setContentView, because lazy keeps whatever
     * findViewById returns on that first read.
     */
    private val whiteBoardView by lazy {
        findViewById<View>(R.id.whiteboard)
    }
    private val configView by lazy {
        findViewById<TextView>(R.id.config)
    }
    private val rcKeyView by lazy {
        findViewById<TextView>(R.id.rc_key)
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.app_about)
    }

    override fun isShowToolbar(): Boolean {
        return true
    }

    /**
     * The first Observer receives the upgrade result and the second runs on failure. A null result
     * falls through to the second branch (null == false is false, then a null title is true), so
     * it shows the same up-to-date toast as exists == false.
     */
    fun checkUpdate(){
        var viewModel = ViewModelProvider(this).get(UpgradeViewModel::class.java)
        viewModel.getUpgradeInfo(this, Observer {
            if (it?.exists == false) {
                Toast.makeText(
                    this@AboutUsActivity,
                    "已是最新版本",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (it?.title == null || it.info == null || it.pkg == null) {
                Toast.makeText(
                    this@AboutUsActivity,
                    "已是最新版本",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // A download starts only when title, info and pkg are all non-null; they become
                // the download's title, info text and package URL, and the dialog's title and
                // description.
                val downloadInfo = DownloadParams.create()
                downloadInfo.title = it.title
                downloadInfo.info = it.info
                downloadInfo.packageUrl = it.pkg
                val manager = ErrorHandler.getInstance()
                val apkBuilder = manager.createBuilder(downloadInfo)
                // The download installs automatically, shows a notification and a dialog, and runs
                // as a forced update; the progress callbacks are empty, so this screen shows no
                // progress.
                apkBuilder.autoInstall = true
                apkBuilder.showNotification = true
                val config = BuilderConfig.create()
                config.isShowDialog = true
                config.iconRes = applicationInfo.icon
                config.title = it.title
                config.description = it.info
                apkBuilder.config = config
                apkBuilder.isForceUpdate = true
                apkBuilder.progressListener = object : ProgressListener {
                    override fun onStart() {
                    }

                    override fun onComplete(file: File?) {
                    }

                    override fun onProgress(i: Int) {
                    }
                }
                apkBuilder.start(this@AboutUsActivity)
            }
        }, Observer {
            Toast.makeText(
                this@AboutUsActivity,
                "检查升级信息失败",
                Toast.LENGTH_SHORT
            ).show()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        StatusBarUtils.setLightStatusBar(this, true)
        // The version label is a fixed string, not read from the package info.
        findViewById<TextView>(R.id.about_tv_version).text = "1.0.5.1000"
        findViewById<View>(R.id.about_item_privacy).setOnClickListener(this)
        findViewById<View>(R.id.about_item_agreement).setOnClickListener(this)
        findViewById<View>(R.id.about_item_update).setOnClickListener(this)
        findViewById<View>(R.id.icon).setOnClickListener(this)
        findViewById<View>(R.id.rc_key).setOnClickListener(this)
        findViewById<TextView>(ViewIds.api_env).setOnClickListener(this)
        Analytics.create(EventKey.zmsj_my)
            .setAction("show")
            .setLabel("about_page")
            .send()
    }

    @SuppressLint("SetTextI18n")
    private fun updateDebugInfo(){
        whiteBoardView.visibility = View.VISIBLE
        configView.text =
            """
            m2: ${QHStatAgent.getM2(applicationContext)}
            uid: ${UserSession.getUid()}
        """.trimIndent()
        // Reads the same KVStore key that the rc_key branch of onClick rewrites, so the label
        // follows each cycle step.
        rcKeyView.text = "RCK: ${KVStore.getString("com.obdario.sj.im.ChatHelper.RC_APP_KEY")}"
        val urlView = findViewById<TextView>(ViewIds.api_env)
        urlView.text = "当前Api: ${HttpUrls.getBaseUrl()}"
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.about_item_privacy -> {
                Analytics.create(EventKey.zmsj_my)
                    .setAction("click")
                    .setLabel("privacy_policy")
                    .send()
                WebViewActivity.start(
                    this@AboutUsActivity,
                    IntentExtraKeys.urls.privacyPolicyUrl()
                )
            }
            R.id.about_item_agreement -> {
                Analytics.create(EventKey.zmsj_my)
                    .setAction("click")
                    .setLabel("user_agreement")
                    .send()
                WebViewActivity.start(
                    this@AboutUsActivity,
                    IntentExtraKeys.urls.userAgreementUrl()
                )
            }
            R.id.about_item_update -> {
                checkUpdate()
                Analytics.create(EventKey.zmsj_my)
                    .setAction("click")
                    .setLabel("check_update")
                    .send()
            }
            R.id.api_env -> {
                // Switch the stored base URL to the next environment in the cycle
                KVStore.putBoolean("mmkv_key_tester_manual_switch", true);
                // The three base URLs form a cycle: the first moves to the second, the second to
                // the third, and the third back to the first. If the current URL contains none of
                // them, the stored value stays as it is.
                if (HttpUrls.getBaseUrl().contains("https://qa.example/")) {
                    KVStore.putString(
                        "mmkv_key_base_url",
                        "https://apitest.example/"
                    )
                } else if (HttpUrls.getBaseUrl().contains("https://apitest.example/")) {
                    KVStore.putString(
                        "mmkv_key_base_url",
                        "https://api.example/"
                    )
                } else if (HttpUrls.getBaseUrl().contains("https://api.example/")) {
                    KVStore.putString(
                        "mmkv_key_base_url",
                        "https://qa.example/"
                    )
                }
                Toast.makeText(v.context, "请重启App完成环境切换", Toast.LENGTH_SHORT).show()
                // Reloads the base URL from storage, falling back to the first URL of the cycle
                // when nothing is stored, then redraws the debug panel so its label shows the
                // result.
                HttpUrls.setBaseUrl(KVStore.getString("mmkv_key_base_url", "https://qa.example/"))
                updateDebugInfo()
            }
            R.id.icon -> {
                // Five taps on the icon reveal the debug info
                ++clickCount
                // Taps one to four do nothing; the fifth resets the count and shows the panel.
                if (clickCount >= 5) {
                    clickCount = 0
                    updateDebugInfo()
                }
            }
            R.id.rc_key -> {
                // Moves the stored RC key to the next entry of ChatHelper.getAppKeys() and wraps
                // around. With keys [a, b, c] and b stored, indexOf gives 1, plus one is 2, so c
                // is stored. With c stored, 3 % 3 is 0, which gives a. A key not in the list gives
                // -1 + 1 = 0, also a.
                KVStore.putString(
                    "com.obdario.sj.im.ChatHelper.RC_APP_KEY",
                    ChatHelper.getAppKeys().let {
                        it[(it.indexOf(
                            KVStore.getString(
                                "com.obdario.sj.im.ChatHelper.RC_APP_KEY"
                            )
                        )+1) % ChatHelper.getAppKeys().size]
                    }
                )
                updateDebugInfo()
            }
            else -> {

            }
        }
    }
}
