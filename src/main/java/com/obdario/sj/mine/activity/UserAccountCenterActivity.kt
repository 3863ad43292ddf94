/*
 * Account center with two entries: changing the bound mobile number and destroying the account.
 * The change entry launches ChangeMobileActivity for a result and shows the returned number
 * masked. The destroy entry first calls UserViewModel.userDestroy. On error_code 0,
 * ChangeMobileActivity is launched again with a state extra, and the mobile and token it returns
 * are handed to AccountDestoryActivity. Any other code logs an analytics event and shows an
 * explanatory dialog.
 */
package com.obdario.sj.mine.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.AccountDestoryActivity
import com.obdario.sj.account.ChangeMobileActivity
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.common.EventKey
import com.obdario.sj.widget.CommonForwardItemView
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.IntentExtraKeys
import unnamed.Logger
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class UserAccountCenterActivity : LoginStateActivity(), View.OnClickListener {

  companion object {
    const val EXTRA_PHONE_NUM = "extra_phone_num"

    @JvmStatic
    fun start(context: Context, phoneNum: String?) {
      val intent = Intent(context, UserAccountCenterActivity::class.java)
      phoneNum?.let {
        intent.putExtra(EXTRA_PHONE_NUM, it)
      }
      context.startActivity(intent)
    }
  }

  override fun isShowToolbar(): Boolean = true
  override fun getToolbarTitle(): String = getString(R.string.user_account_center)
  private val changeMobileLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
      // Cancelled results, missing data and a missing number are all ignored, so the previous
      // value text stays.
      if (it.resultCode == RESULT_OK) {
        val data = it.data
        if (data != null) {
          val mobile = data.getStringExtra(IntentExtraKeys.keys.phoneNumKey())
          // Numbers of at least 11 characters keep the first three characters and everything from
          // index 7, so 13812345678 becomes 138****5678; shorter values are not shown.
          if (mobile != null && mobile.length >= 11) {
            val replaceMobile =
              mobile.substring(0, 3) + "****" + mobile.substring(7)
            mobileItemView.setValueText(replaceMobile)
          }
        }
      }
    }

    private val destroyAccountLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
      if (it.resultCode == RESULT_OK) {
        val data = it.data
        if (data != null) {
          val mobile = data.getStringExtra(IntentExtraKeys.keys.phoneNumKey())
          if (mobile != null){
            // A missing token is passed on as an empty string, while a missing mobile stops the
            // flow before AccountDestoryActivity starts.
            val token = data.getStringExtra(IntentExtraKeys.keys.tokenKey()) ?: ""
            AccountDestoryActivity.start(this,mobile,token)
          }
        }
      }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_user_account_center)
    StatusBarUtils.setLightStatusBar(window, true)
    mobileItemView = findViewById(R.id.user_change_mobile)
    mobileItemView.setOnClickListener(this)
    findViewById<CommonForwardItemView>(R.id.user_destory_account).setOnClickListener(this)

    // The number passed to start is shown exactly as received; only numbers returned from
    // ChangeMobileActivity are masked.
    intent.getStringExtra(EXTRA_PHONE_NUM)?.let {
      if (it.isNotEmpty()) {
        mobileItemView.setValueText(it)
      }
    }
  }

  /**
   * Assigned in onCreate; the changeMobileLauncher callback writes to it and relies on that
   * assignment having run.
   */
  lateinit var mobileItemView: CommonForwardItemView
  override fun onClick(v: View) {
    when (v.id) {
      R.id.user_change_mobile -> {
        changeMobileLauncher.launch(Intent(this, ChangeMobileActivity::class.java))
      }
      R.id.user_destory_account -> {
        Analytics.event(EventKey.zmsj_my).apply {
          action("click")
          page("cancel_account")
          send()
        }
        val userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // The call passes null, null and 1 as its first three arguments, a lambda that receives
        // the response, and the shared DestroyErrorObserver, which only logs what it gets.
        userViewModel.userDestroy(null,null,1,this,{
          Logger("cccccccc").log("userDestroy $it")
          // A null response is dropped without any feedback to the user.
          it?.let {
            if (it.error_code==0){
              val intent = Intent(this, ChangeMobileActivity::class.java)
              intent.putExtra(IntentExtraKeys.keys.stateKey(), IntentExtraKeys.keys.stateValue())
              destroyAccountLauncher.launch(intent)
            }else{
              Analytics.event(EventKey.zmsj_my).apply {
                action("cancel_account_fail")
                page("world_exist")
                send()
              }
              showAccountDestroyDialog()
            }
          }
        }, DestroyErrorObserver.instance)
      }
    }
  }

  private fun showAccountDestroyDialog() {
    // The dialog is centered, given full width and a 24dp horizontal padding on its decor view so
    // it keeps side margins, and the attributes are assigned back to the window after editing so
    // the changes apply.
    val dialog = Dialog(this, R.style.dialog)
    dialog.setContentView(R.layout.dialog_account_destroy)
    dialog.setCanceledOnTouchOutside(true)

    val window = dialog.window
    if (window != null) {
      window.setGravity(Gravity.CENTER)
      val layoutParams: WindowManager.LayoutParams = window.attributes
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
      val padding = DensityUtils.dpToPx(dialog.context, 24f)
      window.decorView.setPadding(padding,0, padding, 0)
      window.attributes = layoutParams
    }

    val btnExit = dialog.findViewById<TextView>(R.id.dialog_tv_know)
    btnExit.setOnClickListener(DialogCloseListener(dialog))
    setAlphaOnTouch(dialog.findViewById<View>(R.id.dialog_tv_know))
    dialog.show()
  }
}
