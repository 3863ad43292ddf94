/*
 * Shows a screen for entering a verification code sent to a phone number. When a full code is
 * entered, it sends the code to one of four server calls, chosen by the login mode in the fragment
 * arguments: mobile change, account cancellation, third-party binding, or SMS login. onViewCreated
 * reads the arguments, sets up the back button, the resend label and the code input, then usually
 * starts a countdown that keeps the resend label disabled. The resend label also serves as the
 * error line: failure handlers cancel the timer and write the message into it. Results reach the
 * previous screen in one of two ways: this screen pops via onBackPressed and then posts a fragment
 * result, or the activity finishes.
 */
package com.obdario.sj.account.fragment

import android.app.Activity
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider

import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.account.widget.VerificationCodeInputView
import com.obdario.sj.bean.user.SendCodeStep
import com.obdario.sj.common.EventKey

import unnamed.Analytics
import unnamed.ColorRes
import unnamed.ErrorMessages
import unnamed.IdRes
import unnamed.IntentExtraKeys
import unnamed.LayoutIds
import unnamed.LoginSession
import unnamed.Logger
import unnamed.AccountStringRes
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch

class VerificationCodeFragment : BaseLoginFragment() {

    /**
     * Used both as the Logger name and as the first argument in some log calls.
     */
    private val logTag = "VerificationCodeFragment"

    private lateinit var codeInputView: VerificationCodeInputView
    private lateinit var retryCounterTv: TextView
    /**
     * Replaced by each startCountdown call and cancelled by failure handlers and onDestroyView;
     * null when no timer is running or the view is gone.
     */
    private var countDownTimer: CountDownTimer? = null

    private lateinit var userViewModel: UserViewModel

    private var phoneNumber = ""
    /**
     * Chooses the handler in onComplete; any value other than change mobile, cancel account or
     * third-party login falls through to smsLogin.
     */
    private var loginMode = IntentExtraKeys.MODE_ACCOUNT_LOGIN
    /**
     * Read only in third-party mode; thirdPartyLogin sends an empty string when it is still null.
     */
    private var thirdPartyUid: String? = null
    private var thirdPartyAccessToken: String? = null
    /**
     * Step in the verification flow. In change-mobile mode a step above 1 hides the resend label,
     * and success reports flowStep + 1 to the caller.
     */
    private var flowStep = 1

    /**
     * Reset on every startCountdown, so login durations in analytics run from the latest countdown
     * start, not from screen creation.
     */
    private var startTime: Long = 0

    /**
     * Seconds per countdown; defaults to 60 unless the arguments supply another value.
     */
    private var countdownSeconds = 60

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutIds.fragment_verification_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments every field keeps its default: empty phone, account-login mode, step
        // 1, 60 seconds, and the phone TextView is left unset.
        if (arguments != null) {
            phoneNumber =
                requireArguments().getString(IntentExtraKeys.EXTRA_SMS_LOGIN_PHONE, "")
            loginMode = requireArguments().getString(
                IntentExtraKeys.EXTRA_LOGIN_MODE,
                IntentExtraKeys.MODE_ACCOUNT_LOGIN
            )
            // Third-party credentials are read only in this mode; in other modes both stay null.
            if (IntentExtraKeys.MODE_THIRD_PARTY_LOGIN == loginMode) {
                thirdPartyUid = requireArguments().getString(IntentExtraKeys.EXTRA_THIRD_UID, "")
                thirdPartyAccessToken = requireArguments().getString(IntentExtraKeys.EXTRA_THIRD_ACCESS_TOKEN, "")
            }

            flowStep = requireArguments().getInt(IntentExtraKeys.EXTRA_VERIFY_STEP, 1)

            var phoneNumberStr = phoneNumber
            // Numbers of 11 or more characters are grouped 3-4-rest, so "12345678901" shows as
            // "123 4567 8901"; shorter ones are shown unchanged.
            if (phoneNumberStr.length >= 11) {
                phoneNumberStr = "${phoneNumber.substring(0, 3)} ${phoneNumber.substring(3, 7)} ${
                    phoneNumber.substring(
                        7
                    )
                }"
            }

            view.findViewById<TextView>(IdRes.vcode_tv_phone).text = phoneNumberStr
            countdownSeconds = requireArguments().getInt(IntentExtraKeys.EXTRA_COUNTDOWN_SECONDS, 60)
        }

        //返回按钮
        view.findViewById<ImageView>(IdRes.vcode_iv_back).setOnClickListener {
            // Back is delegated to the activity's own back handling.
            activity?.onBackPressed()
        }

        // 重发倒计时
        retryCounterTv = view.findViewById(IdRes.vcode_tv_countdown)
        // The analytics event is reported on every tap before resending. Taps only arrive while
        // the label is enabled, which the countdown prevents while it runs.
        retryCounterTv.setOnClickListener {
            //重发验证码点击 login click btn_resentsms 始终上报
            val event = Analytics.event(EventKey.zmsj_login)
            event.cl("click")
            event.pg("btn_resentsms")
            event.report()

            sendVerificationCode()
        }

        // 输入提示文字加粗
        view.findViewById<TextView>(IdRes.vcode_tv_input).paint.let {
            // Filling and stroking with a width of 3 thickens the glyphs, which makes the hint
            // look bold.
            it.style = Paint.Style.FILL_AND_STROKE
            it.strokeWidth = 3.0f
        }

        codeInputView = view.findViewById(IdRes.vcode_vciv_code)
        codeInputView.setOnInputListener(object : VerificationCodeInputView.OnCodeInputListener {
            // Nothing is done per digit; only a complete code triggers a request.
            override fun onInput() {
            }

            override fun onComplete(code: String?) {
                Logger(logTag).log(logTag, "VerificationCodeInputView code received")
                // A null code is ignored and no request is made.
                if (code != null) {
                    if (IntentExtraKeys.MODE_CHANGE_MOBILE == loginMode) {
                        /* 1) 换绑验证 */
                        changeMobile(code)
                    } else if (IntentExtraKeys.MODE_CANCEL_ACCOUNT == loginMode) {
                        /* 2) 注销验证 */
                        verifyCancelAccount(code)
                    } else if (IntentExtraKeys.MODE_THIRD_PARTY_LOGIN == loginMode) {
                        /* 3) 第三方登录 */
                        thirdPartyLogin(code)
                    } else {
                        /* 4) 短信登录 */
                        smsLogin(code)
                    }
                }
            }
        })

        val clickArray = arrayOf<View>(view.findViewById(IdRes.vcode_iv_back), retryCounterTv)
        // Both the back icon and the resend label get the touch alpha effect.
        setAlphaOnTouch(*clickArray)

        // Scoped to this fragment, so its requests are tied to this screen.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]

        // In change-mobile mode after the first step the resend label is hidden and no countdown
        // runs. Otherwise the countdown starts at once and locks resend for countdownSeconds.
        if (IntentExtraKeys.MODE_CHANGE_MOBILE == loginMode && flowStep > 1) {
            retryCounterTv.visibility = View.GONE
        } else {
            startCountdown()
        }

        // Gives the code input focus as soon as the view is ready.
        codeInputView.requestInput()
    }

    override fun onDestroyView() {
        // onTick writes to retryCounterTv and reads resources, so the timer must stop before the
        // view goes away.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        // 发送短信验证码
        userViewModel.sendCode(
            phoneNumber,
            1,
            SendCodeStep.GRAPHIC_VERIFICATION.v,
            loginMode,
            null,
            null,
            null,
            this,
            successObserver = { data ->
                Logger(logTag).log("sendCodeData: $data")
                data?.let { resultData ->
                    if (IntentExtraKeys.ERROR_CODE_SEND_TOO_FREQUENT == resultData.error_code) {
                        // The too-frequent key is used both as the request key and as the boolean
                        // key inside the bundle.
                        val bundle = Bundle()
                        bundle.putBoolean(IntentExtraKeys.REQUEST_KEY_SEND_TOO_FREQUENT, true)
                        // The screen pops first and then posts the result, so the screen beneath
                        // gets it.
                        activity?.onBackPressed()
                        setFragmentResult(
                            IntentExtraKeys.REQUEST_KEY_SEND_TOO_FREQUENT,
                            bundle
                        )
                    }
                }
            },
            failureObserver = { result ->
                Logger(logTag).log("sendCodeError: $result")
            })
        // Restarted as soon as the request is issued, without waiting for a reply, so a failed
        // send still locks resend for the full period.
        startCountdown()
    }

    /**
     * 手机号换绑
     */
    private fun changeMobile(code: String) {
        // On success the screen pops and reports the next step (flowStep + 1) under the
        // change-mobile key; failure code 1 is handled like a too-frequent send.
        userViewModel.changeMobile(
            phoneNumber, code, flowStep, this,
            successObserver = {
                Logger(logTag).logMessage("changeMobile: $it")
                val bundle = Bundle()
                bundle.putInt(IntentExtraKeys.EXTRA_VERIFY_STEP, flowStep + 1)
                activity?.onBackPressed()
                setFragmentResult(IntentExtraKeys.REQUEST_KEY_CHANGE_MOBILE, bundle)
            },
            failureObserver = { result ->
                if (result.code == 1) {
                    val bundle = Bundle()
                    bundle.putBoolean(IntentExtraKeys.REQUEST_KEY_SEND_TOO_FREQUENT, true)
                    activity?.onBackPressed()
                    setFragmentResult(IntentExtraKeys.REQUEST_KEY_SEND_TOO_FREQUENT, bundle)
                } else {
                    // Other failures stop the timer, clear the input and show the message in the
                    // label.
                    countDownTimer?.cancel()
                    Logger(logTag).logMessage("changeMobileError: $result")
                    codeInputView.clearCode()
                    // Made visible even at a later step, where it was hidden, so the error message
                    // can be seen.
                    retryCounterTv.visibility = View.VISIBLE
                    // It stays disabled, and with the timer cancelled nothing on this screen
                    // enables it again.
                    retryCounterTv.isEnabled = false
                    val msg = ErrorMessages.getMessage(result.msg, result.code)
                    retryCounterTv.setTextColor(resources.getColor(ColorRes.C3))
                    retryCounterTv.text = msg
                }
            }
        )
    }

    /**
     * 注销
     */
    private fun verifyCancelAccount(code: String) {
        // The step argument is fixed at 2 here, independent of flowStep.
        userViewModel.userDestroy(
            phoneNumber, code, 2, this,
            successObserver = {
                activity?.run {
                    // The phone is put into the activity's own intent, which setResult then
                    // returns with RESULT_OK before the activity finishes.
                    intent?.apply {
                        putExtra(IntentExtraKeys.EXTRA_SMS_LOGIN_PHONE, phoneNumber)
                    }
                }
                activity?.run {
                    setResult(Activity.RESULT_OK, activity?.intent)
                }
                activity?.finish()
            },
            failureObserver = { result ->
                countDownTimer?.cancel()
                if (result.code == 102114) {
                    /* 验证码已过期 */
                    codeInputView.clearCode()
                    // In the branch the code marks as expired, the label becomes a resend link
                    // again right away and a toast explains why.
                    retryCounterTv.isEnabled = true
                    retryCounterTv.setTextColor(resources.getColor(ColorRes.C14))
                    retryCounterTv.text = getString(AccountStringRes.login_retry_get_code)
                    Toast.makeText(
                        context, AccountStringRes.login_verification_code_expired,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Any other failure leaves the label disabled and shows the message in it.
                    val msg = ErrorMessages.getMessage(result.msg, result.code)
                    codeInputView.clearCode()
                    retryCounterTv.isEnabled = false
                    retryCounterTv.setTextColor(resources.getColor(ColorRes.C3))
                    retryCounterTv.text = msg
                }

                //注销验证码失败 始终上报
                val event = Analytics.event(EventKey.zmsj_login)
                event.cl("cancel_account_fail")
                event.pg("verif_failed")
                event.report()
            }
        )

    }

    /**
     * 第三方登录绑定手机号
     */
    private fun thirdPartyLogin(code: String) {
        // Null third-party credentials are sent as empty strings.
        userViewModel.thirdBindMobile(
            thirdPartyUid ?: "", thirdPartyAccessToken ?: "", phoneNumber, code, this,
            //result
            { data ->
                ViewUtils.hideKeyboard(activity)
                // A null success payload does nothing, leaving the screen open.
                data?.let {
                    val event = Analytics.event(EventKey.zmsj_login)
                    event.cl("statelogin_success")
                    event.pg("third_sms_login")
                    if (it.user.uid.isNotEmpty()) {
                        event.userId(it.user.uid)
                    }
                    // Milliseconds since the latest startCountdown.
                    event.duration("${System.currentTimeMillis() - startTime}")
                    event.report()
                    //登录成功后处理
                    LoginSession.onLoginSuccess(it)
                    // The session is updated before the activity finishes.
                    activity?.finish()
                }
            },
            //error
            { result ->
                val msg = ErrorMessages.getMessage(result.msg, result.code)
                // For this code the timer stops and the message stays in the disabled label; other
                // errors only show a toast while the countdown keeps running.
                if (result.code == 102115) {
                    countDownTimer?.cancel()
                    codeInputView.clearCode()
                    retryCounterTv.isEnabled = false
                    retryCounterTv.setTextColor(resources.getColor(ColorRes.C3))
                    retryCounterTv.text = msg
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * 倒计时
     */
    private fun startCountdown() {
        // Cancels any earlier timer so that only one writes to the label; repeated resends would
        // otherwise stack timers.
        countDownTimer?.cancel()

        startTime = System.currentTimeMillis()

        // The value is multiplied as an Int, then widened: 60 seconds gives 60000 ms, with a tick
        // every 1000 ms.
        countDownTimer = object : CountDownTimer((countdownSeconds * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick sets the disabled state and grey colour again.
                retryCounterTv.isEnabled = false
                retryCounterTv.setTextColor(resources.getColor(ColorRes.C3))
                // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Seconds shown use integer division, so 59400 ms remaining displays 59.
                    retryCounterTv.text = Html.fromHtml(
                        java.lang.String.format(
                            getString(AccountStringRes.login_countdown_reget_code),
                            (millisUntilFinished / 1000)
                        ), Html.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    retryCounterTv.text = Html.fromHtml(
                        java.lang.String.format(
                            getString(AccountStringRes.login_countdown_reget_code),
                            (millisUntilFinished / 1000)
                        )
                    )
                }
            }

            override fun onFinish() {
                // At the end the label becomes a clickable resend link again in the highlight
                // colour.
                retryCounterTv.isEnabled = true
                retryCounterTv.setTextColor(resources.getColor(ColorRes.C14))
                retryCounterTv.text = getString(AccountStringRes.login_retry_get_code)
                //状态重发验证码 show show btn_resentsms 始终上报
                val event = Analytics.event(EventKey.zmsj_login)
                // A "show" event for the resend button is reported each time a countdown ends.
                event.cl("show")
                event.pg("btn_resentsms")
                event.report()
            }

        }
        // The timer is started only after it is stored, so later calls can cancel it.
        countDownTimer?.start()
    }

    /**
     * 短信登录
     */
    private fun smsLogin(code: String) {
        // On success the timer stops; null data just pops the screen. Otherwise the phone and code
        // are passed on to a follow-up step, or the login completes here.
        userViewModel.smsLogin(
            phoneNumber,
            code,
            1,
            IntentExtraKeys.LOGIN_TYPE_SMS,
            null,
            null,
            "",
            this,
            successObserver = { data ->
                Logger(logTag).log("smsLoginData: $data")
                countDownTimer?.cancel()
                data?.let {
                    val bundle = Bundle()
                    bundle.putString(IntentExtraKeys.EXTRA_SMS_LOGIN_PHONE, phoneNumber)
                    bundle.putString(IntentExtraKeys.EXTRA_SMS_CODE, code)
                    // The invite-code check comes first, so when both flags are 1 the invite flow
                    // wins; next_mode_id falls back to the matching default.
                    if (it.invite_code_need == 1) {
                        /* 触发邀请码录入流程 */
                        bundle.putInt(
                            IntentExtraKeys.EXTRA_NEXT_MODE_ID,
                            it.next_mode_id ?: IntentExtraKeys.NEXT_MODE_INVITE_CODE
                        )
                        activity?.onBackPressed()
                        setFragmentResult(IntentExtraKeys.REQUEST_KEY_INVITE_CODE, bundle)
                    } else if (it.info_input_need == 1) {
                        /* 触发补充个人信息流程 */
                        bundle.putInt(
                            IntentExtraKeys.EXTRA_NEXT_MODE_ID,
                            it.next_mode_id ?: IntentExtraKeys.NEXT_MODE_INFO_INPUT
                        )
                        activity?.onBackPressed()
                        setFragmentResult(IntentExtraKeys.REQUEST_KEY_INFO_INPUT, bundle)
                    } else {
                        // Direct login needs the host activity to be AccountLoginActivity, because
                        // of the cast below.
                        val event = Analytics.event(EventKey.zmsj_login)
                        event.cl("statelogin_success")
                        event.pg("sms_login")
                        if (it.user.uid.isNotEmpty()) {
                            event.userId(it.user.uid)
                        }
                        event.duration("${System.currentTimeMillis() - startTime}")
                        event.report()
                        //登录成功
                        ViewUtils.hideKeyboard(activity)
                        (activity as AccountLoginActivity).handleLoginSuccess(
                            it
                        )
                    }
                } ?: run {
                    // A success reply without data returns to the previous screen and posts no
                    // result.
                    activity?.onBackPressed()
                }
            },
            failureObserver = { result ->
                countDownTimer?.cancel()
                Logger(logTag).log("smsLoginError: $result")

                if (result.code == 1) {
                    // Code 1 is handled like a too-frequent send: pop, then post the flag.
                    val bundle = Bundle()
                    bundle.putBoolean(IntentExtraKeys.REQUEST_KEY_SEND_TOO_FREQUENT, true)
                    activity?.onBackPressed()
                    setFragmentResult(IntentExtraKeys.REQUEST_KEY_SEND_TOO_FREQUENT, bundle)
                } else if (result.code == 102114) {
                    /* 验证码已过期 */
                    codeInputView.clearCode()
                    // After the expired-code toast the label offers resend at once, since the
                    // timer was just cancelled.
                    retryCounterTv.isEnabled = true
                    retryCounterTv.setTextColor(resources.getColor(ColorRes.C14))
                    retryCounterTv.text = getString(AccountStringRes.login_retry_get_code)
                    Toast.makeText(
                        context, AccountStringRes.login_verification_code_expired,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Every other failure reports a wrong-code event with the elapsed time since
                    // the latest countdown start.
                    val event = Analytics.event(EventKey.zmsj_login)
                    event.cl("show")
                    event.pg("state_smswrong")
                    event.duration("${System.currentTimeMillis() - startTime}")
                    event.report()

                    val msg = ErrorMessages.getMessage(result.msg, result.code)
                    codeInputView.clearCode()
                    retryCounterTv.isEnabled = false
                    retryCounterTv.setTextColor(resources.getColor(ColorRes.C3))
                    retryCounterTv.text = msg

                    // Code 102115 is shown only in the label; any other code also shows a toast.
                    if (result.code != 102115) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        )
    }
}
