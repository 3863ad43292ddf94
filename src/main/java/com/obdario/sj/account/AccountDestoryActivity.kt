/*
 * Shows the account-deletion confirmation page and, when the confirm button is tapped, asks
 * UserViewModel to delete the account for the phone number taken from the launching intent. On
 * success it shows a toast, then on the main thread clears cached account data, clears the login
 * state and calls the inherited sendLogoutState, in that order. On failure it shows a toast,
 * reports an analytics event and closes the page.
 */
package com.obdario.sj.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.R
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import com.obdario.sj.common.EventKey
import unnamed.AccountRepository
import unnamed.Analytics
import unnamed.IntentExtraKeys
import unnamed.StatusBarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 注销账号
 */
class AccountDestoryActivity : LoginStateActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, mobile: String, code: String) {
            // Both values travel as intent extras; only the phone number is read back in onCreate.
            val intent = Intent(context, AccountDestoryActivity::class.java).apply {
                putExtra(IntentExtraKeys.KEY_PHONE_NUM, mobile)
                putExtra(IntentExtraKeys.KEY_VERIFICATION_CODE, code)
            }
            context.startActivity(intent)
        }
    }

    override fun isShowToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_destory)

        StatusBarUtils.setStatusBarStyle(this, true)

        // This may be null if the extra is missing, and it is passed on to userDestroy unchanged.
        val phoneNum = intent?.getStringExtra(IntentExtraKeys.KEY_PHONE_NUM)

        findViewById<TextView>(R.id.destory_tv_confirm).setOnClickListener {
            // ViewModelProvider scoped to this activity returns the same UserViewModel on every
            // tap.
            val provider = ViewModelProvider(this)
            val userModel = provider.get(UserViewModel::class.java)
            // Arguments are the phone number, null, the literal 3, this activity as lifecycle
            // owner, then the success and failure observers.
            userModel.userDestroy(
                phoneNum,
                null,
                3,
                this,
                Observer<SendCodeData?> {
                    Toast.makeText(this@AccountDestoryActivity, R.string.account_destory_succeed, Toast.LENGTH_SHORT).show()

                    lifecycleScope.launch(Dispatchers.Main) {
                        AccountRepository.clearCache()
                        AccountRepository.clearLoginState()
                        sendLogoutState()
                    }
                },
                Observer<ResponseResult<SendCodeData?>> {
                    Toast.makeText(this@AccountDestoryActivity, R.string.account_destory_failed, Toast.LENGTH_SHORT).show()

                    val analytics = Analytics.event(EventKey.zmsj_my)
                    analytics.setAction("cancel_account_fail")
                    analytics.setLabel("other")
                    analytics.report()

                    // Only the failure path finishes here; the success path leaves the page open.
                    finish()
                }
            )
        }
    }
}
