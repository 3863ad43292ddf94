/*
 * Runs the launch flow. On a first start it shows a privacy dialog and waits for consent, then
 * checks for an upgrade, and finally either opens MainActivity with a still-valid stored token or
 * falls back to a quick-login screen and then the account login screen. A 15-second delayed
 * runnable on the main handler re-enters the flow if the upgrade check never answers, and both
 * upgrade callbacks remove it. Consent is a KVStore boolean read by onCreate, the fallback and the
 * dialog listeners. Paths that open MainActivity copy the launching intent's data across and then
 * finish the splash.
 */
package com.obdario.sj.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.common.EventKey
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.viewmodel.UpgradeViewModel
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.BuilderConfig
import unnamed.ConfigManager
import unnamed.DownloadCallback
import unnamed.DownloadParams
import unnamed.ErrorHandler
import unnamed.IntentExtraKeys
import unnamed.KVStore
import unnamed.LaunchReporter
import unnamed.LicenseDialog
import unnamed.LoginEvents
import unnamed.Logger
import unnamed.AppConfig
import unnamed.QuickLoginCallback
import unnamed.QuickLoginHelper
import unnamed.UserManager

class SplashActivity : BaseActivity() {

    private var quickLoginShowing = false
    /**
     * Gates onOtherLoginClick; it is cleared by onControlReleased and after each failure, so
     * another tap is accepted.
     */
    private var quickLoginBusy = false
    /**
     * Counts failed quick-login attempts since the last onUnavailable; onQuickLoginFailed switches
     * to the try-other message once it reaches 3.
     */
    private var quickLoginFailCount = 0

    /**
     * Set each time quick login is requested so onShow can report the milliseconds until the
     * screen appeared.
     */
    private var startTime = 0L
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Fallback for the delayed post in onCreate: it enters the app only if consent was already
     * given, so a privacy dialog still open when the timer fires is left alone.
     */
    private val enterAppRunnable = Runnable {
        Log.d("MainActivity", "enter app delayed: ${
            KVStore.getBoolean(IntentExtraKeys.privacyAgreedKey(), false)
        }")
        if (KVStore.getBoolean(IntentExtraKeys.privacyAgreedKey(), false)) {
            this@SplashActivity.enterApp()
        }
    }

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * result API requires. A result code of exactly 1 opens MainActivity, copying action and data
     * only for ACTION_VIEW launches; every result, including backing out, finishes the splash.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == 1) {
                val next = Intent(applicationContext, MainActivity::class.java).apply {
                    if (intent.action == Intent.ACTION_VIEW) {
                        action = intent.action
                        data = intent.data
                    }
                }
                startActivity(next)
            }
            finish()
        }

    fun initialize() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initialize()

        setContentView(R.layout.activity_splash)

        Log.d("MainActivity", "SplashActivity onCreate: ${intent?.toString()} ${intent?.extras?.toString()}")

        // 防止出现闪屏Activity一直卡在这里的情况
        uiHandler.postDelayed(enterAppRunnable, 15000L)

        // Without stored consent the launch is reported as first and the privacy dialog decides
        // what follows; its agree listener calls checkUpgrade itself, which also cancels the
        // fallback.
        if (KVStore.getBoolean(IntentExtraKeys.privacyAgreedKey(), false)) {
            checkUpgrade()
        } else {
            LaunchReporter.report(applicationContext, "first", false)
            showPrivacyDialog()
        }

        // Login results raised elsewhere go to onLoginSuccess and a null payload is ignored; the
        // exit event below finishes the splash only for a non-null payload.
        LoginEvents.onSuccess(this, { data ->
            data?.apply { this@SplashActivity.onLoginSuccess(this) }
        })

        LoginEvents.onExit(this, { info ->
            info?.apply { finish() }
        })
    }

    /**
     * Chooses the launch type from the launch URI host: equal to the rong_host string means push,
     * no data or no host means normal, and any other host means deeplink. noSMS is true only when
     * a still-valid stored token skipped login.
     */
    fun reportLaunchType(noSMS: Boolean) {
        if (intent?.data?.host == this@SplashActivity.getString(R.string.rong_host)) {
            LaunchReporter.report(applicationContext, "push", noSMS)
        } else if (intent?.data?.host == null) {
            LaunchReporter.report(applicationContext, "normal", noSMS)
        }else {
            LaunchReporter.report(applicationContext, "deeplink", noSMS)
        }
    }

    override fun onDestroy() {
        Logger("QuickLogin").d("SplashActivity onDestroy")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Logger("QuickLogin").d("SplashActivity onResume")

    }

    override fun onStop() {
        Logger("QuickLogin").d("SplashActivity onStop")
        super.onStop()

    }

    /**
     * Both callbacks cancel the 15 s fallback first, so the timer does not also call enterApp. A
     * null result enters the app, the same as force == false. Cancelling the forced
     * download finishes the activity without entering the app.
     */
    fun checkUpgrade() {
        ViewModelProvider(this).get(UpgradeViewModel::class.java)
            .getUpgradeInfo(this,
                {
                    uiHandler.removeCallbacks(enterAppRunnable)
                    Log.d("TAG", "checkUpdate: $it")
                    // Only a non-null result with force set starts the download; this branch never
                    // calls enterApp, so the launch is left to the download flow.
                    if (it != null && it.force) {
                        (ErrorHandler.getInstance()).apply {
                            download(DownloadParams.create().apply {
                                setTitle(it?.title)
                                setInfo(it?.info)
                                setPkg(it?.pkg)
                            }).apply {
                                setForceDownload(true)
                                setShowDialog(true)
                                setBuilderConfig(
                                    BuilderConfig.create().apply {
                                        setEnabled(true)
                                        setIcon(applicationInfo.icon)
                                        setTitle(it?.title)
                                        setContent(it?.info)
                                    }
                                )
                                setShowNotification(true)
                                // Start, progress and completion events are all ignored by this
                                // listener.
                                setProgressListener(UpgradeNoOpListener())
                                setDownloadCallback(object : DownloadCallback() {
                                    override fun onCancel() {
                                        finish()
                                    }
                                })
                                start(this@SplashActivity)
                            }
                        }
                    } else {
                        Log.d("TAG", "no force, enter")
                        enterApp()
                    }
                },
                {
                    Log.d("TAG", "error no force, enter")
                    uiHandler.removeCallbacks(enterAppRunnable)
                    enterApp()
                })
    }

    fun enterApp() {
        // Runs on Dispatchers.Default so the database query stays off the main thread; the
        // coroutine belongs to the activity lifecycle and is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            val userInfo = ZMBasicDB.getInstance().userLoginInfoDao().getLoginInfo()
            if (userInfo != null) {
                // True when the token is non-empty and not yet expired. The expiry is multiplied
                // by 1000, so it is treated as seconds and compared with the current time in
                // milliseconds; an expiry of 2_000 becomes 2_000_000 ms, far below the clock, so
                // the user goes to quick login.
                val accessTokenExpiration =
                    userInfo.access_token.isNotEmpty() && userInfo.access_token_expire_in * 1000 > System.currentTimeMillis()
                if (accessTokenExpiration) {
                    startActivity(Intent(applicationContext, MainActivity::class.java).apply {
                        if (intent.action == Intent.ACTION_VIEW) {
                            action = intent.action
                        }
                        // Data is copied even for non-VIEW launches while the action is copied
                        // only for ACTION_VIEW; the push extras appData and rc are forwarded only
                        // when push is enabled.
                        data = intent.data
                        putExtra("options", intent.getStringExtra("options"))
                        if (AppConfig.isPushEnabled()) {
                            putExtra("appData", intent.extras?.getString("appData"))
                            putExtra("rc", intent.extras?.getString("rc"))
                        }
                    })
                    finish()
                    reportLaunchType(true)
                } else {
                    // Both an expired or empty token and a missing login record lead to quick
                    // login, reported with noSMS false.
                    startQuickLogin()
                    reportLaunchType(false)
                }
            } else {
                startQuickLogin()
                reportLaunchType(false)
            }
        }
    }

    fun startQuickLogin() {
        // Reset on every call, including the automatic retry from onError, so onShow measures from
        // the latest request.
        startTime = System.currentTimeMillis()
        QuickLoginHelper.show(this, object : QuickLoginCallback() {
            override fun onShow() {
                quickLoginShowing = true

                val builder = Analytics.event(EventKey.zmsj_login)

                builder.setAction("quickpass_show")
                builder.setDuration((System.currentTimeMillis() - startTime).toString())

                builder.send()
            }

            override fun onControlReleased() {
                quickLoginBusy = false
            }

            // Ignored while quickLoginBusy is set; otherwise opens account login with a back
            // button and reports the tap, and the login result returns through loginLauncher.
            override fun onOtherLoginClick() {
                if (!quickLoginBusy) {
                    val next = Intent(applicationContext, AccountLoginActivity::class.java)
                    next.putExtra("show_back", true)
                    loginLauncher.launch(next)

                    val builder = Analytics.event(EventKey.zmsj_login)

                    builder.setAction("quickpass_click");
                    builder.setElement("btn_getsms");

                    builder.send()
                }
            }

            // When quick login cannot be offered, the failure count is reset and account login
            // opens directly, without the back option.
            override fun onUnavailable() {
                quickLoginShowing = false
                quickLoginFailCount = 0
                loginLauncher.launch(Intent(applicationContext, AccountLoginActivity::class.java))
            }

            override fun onError(errorCode: Int) {
                // Error 102210 counts as a failure and reopens quick login at once; -1 only counts
                // and shows the too-frequent message, without the three-failure switch; any other
                // code counts as a failure without a retry. Two 102210 errors and then one other
                // code bring the count to 3, so the third toast suggests another login method.
                if (errorCode == 102210) {
                    quickLoginShowing = false
                    onQuickLoginFailed()

                    startQuickLogin()
                } else if (errorCode == -1) {
                    quickLoginBusy = false
                    ++quickLoginFailCount
                    Toast.makeText(
                        this@SplashActivity,
                        getString(R.string.login_quick_too_frequent),
                        Toast.LENGTH_SHORT
                    ).show();
                } else {
                    onQuickLoginFailed()
                }
            }
        })
    }

    /**
     * Shown after the user declines consent. Its confirm listener returns to the privacy dialog
     * and its cancel listener finishes the activity.
     */
    fun showLicenseTipsDialog() {
        val title: String = getString(R.string.license_tips_title)
        val content: String = getString(R.string.license_disagree_tips_content)
        val negativeText: String = getString(R.string.license_next_step)
        val positiveText: String = getString(R.string.license_exit_app)
        LicenseDialog(
            this@SplashActivity,
            title,
            content,
            negativeText,
            positiveText
        ).apply {
            show()
            setConfirmListener(LicenseBackClickListener(this, this@SplashActivity))
            setCancelListener(LicenseExitClickListener(this, this@SplashActivity))
            // Back or Home on key-down finishes the activity; the listener returns true for every
            // key, so no key dismisses the dialog in the default way.
            setOnKeyListener { dialogInterface, keyCode, event ->
                if (event!!.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
                    finish()
                }
                true
            }
        }
    }

    /**
     * Clears the busy flag so other-login taps work again, then picks the toast by count: failures
     * 1 and 2 ask for a retry, and the third and later suggest another login method.
     */
    fun onQuickLoginFailed() {
        quickLoginBusy = false
        ++quickLoginFailCount
        Toast.makeText(
            this@SplashActivity,
            getString(
                if (quickLoginFailCount >= 3) R.string.login_quick_failed_try_other
                else R.string.login_quick_failed_retry
            ),
            Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Saving runs in GlobalScope, so it continues even if the activity is destroyed. MainActivity
     * is then started on the main thread, and the quick-login UI is closed and the splash finished
     * 500 ms after that start.
     */
    fun onLoginSuccess(authInfo: SMSLoginData) {
        GlobalScope.launch(Dispatchers.Default) {
            UserManager.saveLoginData(authInfo)

            withContext(Dispatchers.Main) {
                val next = Intent(applicationContext, MainActivity::class.java).apply {
                    if (intent.action == Intent.ACTION_VIEW) {
                        action = intent.action
                    }
                    data = intent.data
                }
                startActivity(next)

                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    QuickLoginHelper.close()
                    finish()
                }
            }
        }

        // Runs right after the save is launched, not after it finishes, so it is not ordered after
        // saveLoginData.
        ConfigManager.refresh()
    }

    /**
     * Shows the consent dialog. Agreeing stores consent, starts the SDK initializer and runs
     * checkUpgrade, while declining opens the tips dialog; Back or Home finishes the activity as
     * in the tips dialog.
     */
    fun showPrivacyDialog() {
        val title: String = getString(R.string.license_privacy_and_service)
        val content: String = getString(R.string.license_guide_content)
        val positiveText: String = getString(R.string.license_agree_start_service)
        val negativeText: String = getString(R.string.license_disagree)
        LicenseDialog(this, title, content, positiveText, negativeText).apply {
            show()

            // The content set by the constructor is replaced below by a spannable copy of the same
            // string that carries two clickable ranges.
            val content: String = resources.getString(R.string.license_guide_content)
            val spannableString: SpannableString = SpannableString(content)
            val color: Int = ResourcesCompat.getColor(resources, R.color.C14, null)

            val privacyHint = "《n世界用户隐私政策》"
            val licenseHint = "《n世界安装使用许可协议》"

            // Each range starts where its hint first occurs in the content and spans the hint's
            // length, so the hint text must appear verbatim in the guide string resource.
            val privacyHighlight: Int = content.indexOf(privacyHint)
            spannableString.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    // Opens the policy page through the app's own scheme: the URL is
                    // percent-encoded as a query value, and title and more are set to 0.
                    startActivity(Intent().apply {
                        data =
                            Uri.parse(getString(R.string.intent_host_scheme) + "web?url=" + URLEncoder.encode(
                                IntentExtraKeys.privacyPolicyUrl()
                            ) + "&title=0&more=0")
                        addCategory(Intent.CATEGORY_DEFAULT)
                        action = Intent.ACTION_VIEW
                    })
                }
            }, privacyHighlight, privacyHighlight + privacyHint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val licenseHighlight: Int = content.indexOf(licenseHint)
            spannableString.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    startActivity(Intent().apply {
                        data =
                            Uri.parse(getString(R.string.intent_host_scheme) + "web?url=" + URLEncoder.encode(
                                IntentExtraKeys.licenseAgreementUrl()
                            ) + "&title=0&more=0")
                        addCategory(Intent.CATEGORY_DEFAULT)
                        action = Intent.ACTION_VIEW
                    })
                }
            }, licenseHighlight, licenseHighlight + licenseHint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Both spans are set before this call, so the dialog receives the finished text.
            setContent(spannableString)

            this.setConfirmListener(LicenseAgreeClickListener(this, this@SplashActivity))
            this.setCancelListener(LicenseDisagreeClickListener(this, this@SplashActivity))

            setOnKeyListener { dialogInterface, keyCode, event ->
                if (event!!.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
                    finish()
                }
                true
            }
        }
    }
}
