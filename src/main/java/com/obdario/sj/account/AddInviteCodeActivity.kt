/*
 * Collects an invitation code as one step of SMS login. The phone number, verification code, mode
 * and phone-encrypted flag from the launching intent are sent, with the trimmed code, to
 * UserViewModel.smsLogin. The Next button is enabled once at least four characters are typed. A
 * successful response is checked in a fixed order. If another invite code is needed, the result
 * goes back to the caller. If profile info is needed, CompleteUserInfoActivity is opened.
 * Otherwise the login is posted to LoginEvents. Three error codes get specific messages and every
 * other error gets a server-derived message; the companion builds or starts the launching intent.
 */
package com.obdario.sj.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.common.EventKey
import unnamed.Analytics
import unnamed.ErrorMessages
import unnamed.IntentExtraKeys
import unnamed.Logger
import unnamed.LoginEvents
import unnamed.StatusBarUtils
import unnamed.ViewUtils

class AddInviteCodeActivity : BaseActivity() {

    private var phoneNum: String = ""
    private var verificationCode: String = ""
    /**
     * Stays DEFAULT_MODE when the launcher omitted the mode extra.
     */
    private var mode: Int = IntentExtraKeys.DEFAULT_MODE
    /**
     * Forwarded both to smsLogin and to CompleteUserInfoActivity.
     */
    private var phoneEncrypted : Boolean = false

    /**
     * These three views are assigned in initView, which must run before anything touches them.
     */
    private lateinit var mTipsTV: TextView
    private lateinit var mCodeET: EditText
    private lateinit var mNextTV: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_invitation_code)

        StatusBarUtils.setStatusBarStyle(this, true)

        // A missing extra becomes the literal string "null", because Kotlin's toString on a null
        // String? returns that text.
        phoneNum = intent.getStringExtra(IntentExtraKeys.KEY_PHONE_NUM).toString()
        verificationCode = intent.getStringExtra(IntentExtraKeys.KEY_VERIFICATION_CODE).toString()
        mode = intent.getIntExtra(IntentExtraKeys.KEY_MODE, IntentExtraKeys.DEFAULT_MODE)
        phoneEncrypted = intent.getBooleanExtra(IntentExtraKeys.KEY_PHONE_ENCRYPTED, false)

        // This must precede the postDelayed call below, which reads the lateinit mCodeET.
        initView()

        // The focus and keyboard request is posted to the EditText's queue, so it runs after
        // onCreate has returned.
        mCodeET.postDelayed({
            mCodeET.requestFocus()
            ViewUtils.showKeyboard(mCodeET)
        }, 200L)

        val analytics = Analytics.event(EventKey.zmsj_login)
        analytics.setAction("show")
        analytics.setLabel("invite_code")
        analytics.report()
    }

    private fun initView() {
        mCodeET = findViewById(R.id.invite_et_code)
        mNextTV = findViewById(R.id.invite_tv_next)
        mTipsTV = findViewById(R.id.invite_tv_tips)

        val getStrokeText = findViewById<TextView>(R.id.invite_tv_get)
        // FILL_AND_STROKE with a 3-pixel stroke draws an outline around each glyph, so the text
        // looks heavier than a plain bold face.
        val tp = getStrokeText.paint
        tp.style = Paint.Style.FILL_AND_STROKE
        tp.strokeWidth = 3f

        findViewById<ImageView>(R.id.invite_iv_back).setOnClickListener {
            finish()
        }

        mCodeET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = s
                // Only the raw length counts. For example, "abc" (3) keeps Next disabled, while
                // "abcd" or four spaces (4) enable it, even though the sent code is trimmed.
                if (phone == null || phone.isEmpty() || phone.length < 4) {
                    mNextTV.isEnabled = false
                } else {
                    mNextTV.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        mNextTV.setOnClickListener { view ->

            val provider = ViewModelProvider(this)
            // The same UserViewModel instance, scoped to this activity, is reused on every tap.
            val userViewModel = provider.get(UserViewModel::class.java)
            val invitationCode = mCodeET.text.toString()
            // Arguments in order are the phone number, the verification code, the literal 1, the
            // mode, the trimmed invite code, null, an empty string, this activity as lifecycle
            // owner, the success and error observers, and phoneEncrypted.
            userViewModel.smsLogin(
                phoneNum,
                verificationCode,
                1,
                mode,
                invitationCode.trim().toString(),
                null,
                "",
                this,
                Observer<SMSLoginData?> { smsLoginData ->
                    Logger("InvitationCodeFragment-ccccccc").log(arrayOf<Any>("smsLoginData: $smsLoginData"))
                    // With null data the page finishes without setResult, so a caller waiting for
                    // a result gets RESULT_CANCELED.
                    if (smsLoginData != null) {
                        // This intent is used only by the invite_code_need branch, as the activity
                        // result.
                        val intent = Intent().apply {
                            putExtra(IntentExtraKeys.KEY_PHONE_NUM, phoneNum)
                            putExtra(IntentExtraKeys.KEY_VERIFICATION_CODE, verificationCode)
                        }

                        // invite_code_need is checked first, so a response with both flags set to
                        // 1 returns to the caller and skips the info page. A null next_mode_id
                        // falls back to DEFAULT_MODE.
                        if (smsLoginData.invite_code_need == 1) {
                            intent.putExtra(IntentExtraKeys.KEY_MODE, smsLoginData.next_mode_id ?: IntentExtraKeys.DEFAULT_MODE)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else if (smsLoginData.info_input_need == 1) {
                            // The code is read again from the field when the response arrives, and
                            // it shadows the value that was sent. A null next_mode_id falls back
                            // to INFO_INPUT_MODE here.
                            val invitationCode = mCodeET.text.toString().trim().toString()
                            CompleteUserInfoActivity.start(
                                this@AddInviteCodeActivity,
                                phoneNum,
                                verificationCode,
                                invitationCode,
                                smsLoginData.next_mode_id ?: IntentExtraKeys.INFO_INPUT_MODE,
                                phoneEncrypted
                            )
                            finish()
                        } else {
                            // Otherwise login is complete and is posted to LoginEvents, which
                            // AccountLoginActivity observes; this page then finishes.
                            ViewUtils.hideKeyboard(this@AddInviteCodeActivity)
                            LoginEvents.post(smsLoginData)
                            finish()
                        }
                    } else {
                        finish()
                    }
                },
                Observer<ResponseResult<SMSLoginData?>> { errorResponse ->
                    Logger("InvitationCodeFragment-ccccccc").log(arrayOf<Any>("smsLoginError: $errorResponse"))
                    // Code 102116 shows a toast and leaves the page. Codes 102117 and 102118 show
                    // an inline tip and keep the user on the page to retry.
                    when (errorResponse.code) {
                        102116 -> {
                            Toast.makeText(this, R.string.invitation_code_exceeded_max_times, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                        102117 -> {
                            mTipsTV.setText(R.string.invitation_code_invalid)
                            mTipsTV.visibility = View.VISIBLE
                        }
                        102118 -> {
                            mTipsTV.setText(R.string.invitation_code_times_used_up)
                            mTipsTV.visibility = View.VISIBLE
                        }
                        else -> {
                            // For any other code, the message text comes from the server message
                            // and code through ErrorMessages.
                            mTipsTV.text = ErrorMessages.getErrorMessage(errorResponse.msg, errorResponse.code)
                            mTipsTV.visibility = View.VISIBLE
                        }
                    }
                },
                phoneEncrypted,
            )
        }
    }

    companion object {

        /**
         * This builds the same intent that start uses but does not launch it. Only a launcher that
         * waits for a result receives the RESULT_OK data from the invite_code_need branch.
         */
        @JvmStatic
        fun getInviteIntent(
            context: Context,
            phone: String,
            code: String,
            mode: Int?=null,
            phoneEncrypted: Boolean?=null
        ): Intent {
            val intent = Intent(context, AddInviteCodeActivity::class.java).apply {
                putExtra(IntentExtraKeys.KEY_PHONE_NUM, phone)
                putExtra(IntentExtraKeys.KEY_VERIFICATION_CODE, code)
            }
            // A null mode or phoneEncrypted leaves that extra out, so onCreate falls back to
            // DEFAULT_MODE and false.
            if (mode != null) {
                intent.putExtra(IntentExtraKeys.KEY_MODE, mode)
            }
            if (phoneEncrypted !=null) {
                intent.putExtra(IntentExtraKeys.KEY_PHONE_ENCRYPTED, phoneEncrypted)
            }
            return intent
        }

        /**
         * This launches the page directly, so no activity result reaches the caller.
         */
        @JvmStatic
        fun start(context: Context, phone: String, code: String, mode: Int?= null, phoneEncrypted: Boolean?=null) {
            val intent = Intent(context, AddInviteCodeActivity::class.java).apply {
                putExtra(IntentExtraKeys.KEY_PHONE_NUM, phone)
                putExtra(IntentExtraKeys.KEY_VERIFICATION_CODE, code)
            }
            if (mode != null) {
                intent.putExtra(IntentExtraKeys.KEY_MODE, mode)
            }
            if (phoneEncrypted !=null) {
                intent.putExtra(IntentExtraKeys.KEY_PHONE_ENCRYPTED, phoneEncrypted)
            }
            context.startActivity(intent)
        }
    }
}
