/*
 * Entry page for login, reachable through the ARouter path /account/login. If a user is already
 * logged in it closes at once. Otherwise it hosts SmsLoginFragment and listens on LoginEvents. Any
 * SMSLoginData posted there is saved off the main thread, after which the page sets result 1,
 * finishes and notifies QuickLoginHelper. Activity results go either to the QQ SDK or to
 * WeiboShareHelper, and back presses are ignored while canClose is false.
 */
package com.obdario.sj.account

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.sj.account.fragment.SmsLoginFragment
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.user.SMSLoginData
import unnamed.AppConfigHolder
import unnamed.BackPressHelper
import unnamed.LoginEvents
import unnamed.QuickLoginHelper
import unnamed.StatusBarUtils
import unnamed.UserManager
import unnamed.ViewUtils
import unnamed.WeiboShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.tencent.tauth.Tencent

/**
 * 登录入口页面
 */
@Route(path = "/account/login")
class AccountLoginActivity : BaseActivity() {

    /**
     * Defaults to true; while it is false, onBackPressed returns without doing anything.
     */
    @Autowired
    @JvmField
    var canClose = true

    // 是否展示返回键
    private var showBack = false
    private val TAG = "AccountLoginActivity"
    /**
     * Passed to the QQ SDK for results with request code 11101.
     */
    private val loginCallback = LoginJsonCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The check runs before setContentView, so an already logged-in user never sees the
        // layout.
        if (UserManager.isLoggedIn()) {
            ViewUtils.hideKeyboard(this)
            finish()
            return
        }
        setContentView(R.layout.activity_account_login)

        StatusBarUtils.setStatusBarStyle(this, true)

        showBack = intent.getBooleanExtra("show_back", false)

        // The observer is bound to this activity's lifecycle, and null values are ignored.
        LoginEvents.observe(this, Observer<SMSLoginData> {
            if (it != null) {
                handleLoginSuccess(it)
            }
        })

        // After recreation the restored fragment and back stack are kept; only the flag is set again.
        if (savedInstanceState != null) {
            (supportFragmentManager.findFragmentByTag(SmsLoginFragment::class.java.name) as? SmsLoginFragment)?.showBackButton = showBack
            return
        }

        val smsLoginFragment = SmsLoginFragment()
        smsLoginFragment.showBackButton = showBack

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The four values are the enter, exit, pop-enter and pop-exit animations; an enter value
        // of 0 means the first fragment appears without animation.
        transaction.setCustomAnimations(
            0, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right
        )
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.replace(R.id.account_container_view, smsLoginFragment, SmsLoginFragment::class.java.name)
        transaction.addToBackStack(null)
        // commitAllowingStateLoss still commits if the activity state has already been saved, at
        // the cost of the transaction not being restored.
        transaction.commitAllowingStateLoss()
    }

    fun handleLoginSuccess(info: SMSLoginData) {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
        // GlobalScope is not tied to this activity, so the save and the result still run after the
        // activity is destroyed. The toast appears before the data is stored.
        GlobalScope.launch(Dispatchers.IO) {
            UserManager.saveLoginData(info)
            withContext(Dispatchers.Main) {
                setResult(1)
                finish()
                QuickLoginHelper.onLoginSucceeded()
            }
        }
        // This runs right after the coroutine is launched and does not wait for the login data to
        // be saved.
        AppConfigHolder.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 11101 goes to the QQ SDK with loginCallback; every other result goes to
        // WeiboShareHelper.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginCallback)
        } else {
            WeiboShareHelper.INSTANCE.onActivityResult(this, requestCode, resultCode, data)
        }
        // super is called for every request code after the result has been routed.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (!canClose) return

        try {
            val backStack = supportFragmentManager
            // If BackPressHelper does not consume the press, the activity finishes with no exit
            // animation. Any exception during dispatch is ignored and the page stays open.
            if (!BackPressHelper.INSTANCE.dispatchBackPress(backStack)) {
                finish()
                overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {}
    }

}
