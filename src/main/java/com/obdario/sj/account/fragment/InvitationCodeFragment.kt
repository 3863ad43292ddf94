/*
 * Invitation-code step of an SMS login flow. Phone, verification code and mode id are read from
 * the arguments when the view is created, and every later request uses them. The next button turns
 * on once the input is long enough. Tapping it calls UserViewModel.smsLogin with those values and
 * the trimmed code. If the response still asks for an invite code or info input, the screen closes
 * and posts a fragment result under the matching request key; otherwise AccountLoginActivity gets
 * the data, and errors show as inline tips or a toast.
 */
package com.obdario.sj.account.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider

import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.common.EventKey

import unnamed.Analytics
import unnamed.ErrorMessages
import unnamed.IdRes
import unnamed.IntentExtraKeys
import unnamed.LayoutIds
import unnamed.Logger
import unnamed.AccountStringRes
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class InvitationCodeFragment:BaseLoginFragment() {
    private val logTag = "InvitationCodeFragment-ccccccc"
    /**
     * Bound in onViewCreated; the listeners set up there read these views, so they are always
     * assigned before any callback runs.
     */
    private lateinit var codeEditText: EditText
    private lateinit var nextView: TextView
    private lateinit var tipsView: TextView

    /**
     * These empty defaults are what smsLogin receives if the fragment was created without
     * arguments.
     */
    private var phone: String = ""
    private var verificationCode: String = ""
    private var modeId = IntentExtraKeys.DEFAULT_MODE_ID


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_invitation_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments is only reached inside this null check, so it cannot throw here; any
        // missing key falls back to the default given.
        if (arguments != null) {
            phone = requireArguments().getString(IntentExtraKeys.EXTRA_SMS_LOGIN_PHONE, "")
            verificationCode = requireArguments().getString(IntentExtraKeys.EXTRA_SMS_VERIFICATION_CODE, "")
            modeId = requireArguments().getInt(IntentExtraKeys.EXTRA_MODE_ID, IntentExtraKeys.DEFAULT_MODE_ID)
        }

        codeEditText = view.findViewById(IdRes.invite_et_code)
        nextView = view.findViewById(IdRes.invite_tv_next)
        tipsView = view.findViewById(IdRes.invite_tv_tips)

        // Drawing the text with fill plus a 3-pixel stroke makes it look thicker than the normal
        // font weight.
        val strokeSpan = view.findViewById<TextView>(IdRes.invite_tv_get)
        strokeSpan.paint.apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 3f
        }

        // Leaves through the activity's back handling, the same path the success and error
        // callbacks below use to close this screen.
        view.findViewById<ImageView>(IdRes.invite_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }

        })
        setAlphaOnTouch(view.findViewById<ImageView>(IdRes.invite_iv_back))

        arrayOf<View>(nextView).setColorFilterOnTouches()

        codeEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { // 处理文本变化事件
                // Length is checked before trimming: "ab1" keeps the button off, and "  ab" turns
                // it on even though only "ab" is sent.
                nextView.isEnabled = !(s.isNullOrEmpty()) && s!!.length >= 4
            }
        })

        nextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Scoped to this fragment, so repeated taps reuse one UserViewModel instance.
                val userViewModel = ViewModelProvider(this@InvitationCodeFragment).get(
                    UserViewModel::class.java
                )
                userViewModel.smsLogin(
                    phone,
                    verificationCode,
                    1,
                    modeId,
                    codeEditText.text.toString().trim(),
                    null,
                    "",
                    this@InvitationCodeFragment,
                    {  smsLoginData ->
                        Logger(logTag).log("smsLoginData: $smsLoginData")
                        // A null payload is handled by simply leaving the screen.
                        if (smsLoginData != null) {
                            val bundle = Bundle()
                            bundle.putString(IntentExtraKeys.EXTRA_SMS_LOGIN_PHONE, phone)
                            bundle.putString(IntentExtraKeys.EXTRA_SMS_VERIFICATION_CODE, verificationCode)

                            // Checked first, so when both flags are 1 this branch wins; a null
                            // next_mode_id falls back to DEFAULT_MODE_ID.
                            if (smsLoginData.invite_code_need == 1) {
                                bundle.putInt(IntentExtraKeys.EXTRA_MODE_ID, smsLoginData.next_mode_id ?: IntentExtraKeys.DEFAULT_MODE_ID)
                                activity?.onBackPressed()
                                // The result is stored with the fragment manager under this key,
                                // where a listener for that key receives phone, code and mode id.
                                setFragmentResult(IntentExtraKeys.REQUEST_KEY_INVITE_CODE, bundle)
                            } else if (smsLoginData.info_input_need == 1) {
                                // The info-input branch defaults to INFO_INPUT_MODE_ID and also
                                // carries the typed invite code forward.
                                bundle.putInt(IntentExtraKeys.EXTRA_MODE_ID, smsLoginData.next_mode_id ?: IntentExtraKeys.INFO_INPUT_MODE_ID)
                                bundle.putString(IntentExtraKeys.EXTRA_INVITE_CODE, codeEditText.text.toString().trim())
                                activity?.onBackPressed()
                                setFragmentResult(IntentExtraKeys.REQUEST_KEY_INFO_INPUT, bundle)
                            } else {
                                // Hides the keyboard before the host, cast to
                                // AccountLoginActivity, takes over with the login data.
                                ViewUtils.hideKeyboard(activity)
                                (activity as AccountLoginActivity).handleLoginSuccess(smsLoginData)
                            }
                        } else {
                            activity?.onBackPressed()
                        }
                    }, {
                        Logger(logTag).log("smsLoginError: $it")
                        // Only 102116 closes the screen, showing a toast; 102117 and 102118 map to
                        // fixed strings; any other error shows ErrorMessages text built from msg
                        // and code.
                        if (it.code == 102116) {
                            activity?.onBackPressed()
                            Toast.makeText(context, AccountStringRes.invitation_code_exceeded_max_times, Toast.LENGTH_SHORT)
                                .show()
                        } else if (it.code == 102117) {
                            tipsView.setText(AccountStringRes.invitation_code_invalid)
                            tipsView.visibility = View.VISIBLE
                        } else if (it.code == 102118) {
                            tipsView.setText(AccountStringRes.invitation_code_times_used_up)
                            tipsView.visibility = View.VISIBLE
                        } else {
                            tipsView.setText(ErrorMessages.getMessage(it.msg, it.code))
                            tipsView.visibility = View.VISIBLE
                        }
                    }
                )
            }

        })
        // Focus and keyboard are requested from a task posted with a 200 ms delay, not directly
        // during onViewCreated.
        codeEditText.postDelayed(object : Runnable {
            override fun run() {
                codeEditText.requestFocus()
                ViewUtils.showKeyboard(codeEditText)
            }

        }, 200)

        // Sends a "show" event for page "invite_code" each time the view is created.
        Analytics.event(EventKey.zmsj_login).apply {
            action("show")
            page("invite_code")
        }.send()
    }
}
