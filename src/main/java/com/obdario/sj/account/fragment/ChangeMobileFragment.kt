/*
 * Drives the phone-number screen of the change-mobile and bind-mobile flows. The user types a
 * number, requests an SMS code, may have to pass a slider captcha, and is then sent to
 * VerificationCodeFragment. Tapping the code button either sends a code directly (old-number step)
 * or first calls UserViewModel.changeMobile and sends a code when that succeeds (new-number step).
 * Send results arrive through sendCodeObserver and sendCodeErrorObserver, and captcha or
 * verification outcomes come back through fragment result listeners. The fields scene,
 * oldNumberStep and retryCount are shared by all of these paths and decide which request is made
 * and what is forwarded.
 */
package com.obdario.sj.account.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.account.ChangeMobileActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import com.obdario.sj.bean.user.SendCodeStep
import org.json.JSONObject
import unnamed.CaptchaDialog
import unnamed.ErrorMessages
import unnamed.IdRes
import unnamed.IntentExtraKeys
import unnamed.LayoutIds
import unnamed.Logger
import unnamed.AccountStringRes
import unnamed.PhoneValidator
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

/**
 * Reuses the SMS login layout and implements the click listener itself, so one onClick handles the
 * back, clear and send-code views.
 */
class ChangeMobileFragment : BaseLoginFragment(), View.OnClickListener {
    private lateinit var phoneInput: EditText
    private lateinit var deleteIcon: ImageView
    private lateinit var codeText: TextView
    private lateinit var errorText: TextView

    private lateinit var welcomeText: TextView

    /**
     * Kept so that a second captcha request while a dialog is showing is ignored instead of
     * stacking a new dialog.
     */
    private var captchaDialog: CaptchaDialog? = null
    private lateinit var userViewModel: UserViewModel

    private val logTag = "ChangeMobileFragment"

    //当前场景,绑定 or 更改或者其它
    private var scene: String = IntentExtraKeys.SCENE_CHANGE_MOBILE
    /**
     * Set only in the bind scene, from the arguments with an empty-string default, and forwarded
     * to the next fragment only in that scene.
     */
    private var authToken : String? = null
    private var authSession : String ?= null

    //true: 旧号码输入 | false: 新号码输入
    private var oldNumberStep = true
    //第几次换绑请求
    private var retryCount = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(LayoutIds.fragment_sms_login, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            // With no arguments, or no scene key, the fragment stays in the change-mobile scene.
            scene = requireArguments().getString(IntentExtraKeys.KEY_SCENE, IntentExtraKeys.SCENE_CHANGE_MOBILE)
            if (IntentExtraKeys.SCENE_BIND_MOBILE == scene) {
                authToken = requireArguments().getString(IntentExtraKeys.KEY_AUTH_TOKEN,"")
                authSession = requireArguments().getString(IntentExtraKeys.KEY_AUTH_SESSION, "")
            }
        }

        view.findViewById<ImageView>(IdRes.login_iv_back).apply {
            visibility = View.VISIBLE
            setOnClickListener(this@ChangeMobileFragment)
        }

        //标题文字
        welcomeText = view.findViewById(IdRes.login_tv_welcome)
        //手机号输入框
        phoneInput = view.findViewById(IdRes.login_et_phone)
        //清空输入
        deleteIcon = view.findViewById(IdRes.login_iv_delete)
        deleteIcon.setOnClickListener(this)
        //获取验证码
        codeText = view.findViewById(IdRes.login_tv_verification_code)
        codeText.setOnClickListener(this)
        //错误提示
        errorText = view.findViewById(IdRes.login_tv_error)

        //隐藏协议选项
        view.findViewById<CheckBox>(IdRes.login_cb_protocol).visibility = View.GONE
        view.findViewById<TextView>(IdRes.login_tv_protocol).visibility = View.GONE

        setAlphaOnTouch(deleteIcon, view.findViewById(IdRes.login_iv_back))
        arrayOf<View>(codeText).setColorFilterOnTouches()

        welcomeText.paint.apply {
            style = Paint.Style.FILL_AND_STROKE //填充并描边，使文字加粗
            strokeWidth = 3f //描边宽度
        }

        // In the change scene the title follows oldNumberStep, so if this view is created again
        // after the step has switched, it shows the new-number prompt instead of the
        // current-number one.
        if (IntentExtraKeys.SCENE_BIND_MOBILE == scene) {
            welcomeText.setText(AccountStringRes.mobile_bind_verify)
            view.findViewById<TextView>(IdRes.login_tv_interest).setText(AccountStringRes.mobile_bind_desc)
        }else {
            welcomeText.setText(if (oldNumberStep) {
                AccountStringRes.mobile_input_current_number
            }else {
                AccountStringRes.mobile_input_new_number
            })
        }

        // Keeps the send-code button in step with the input: it is disabled when the text is
        // empty, and otherwise enabled only when PhoneValidator accepts the whole text. This is
        // also the only shown place that re-enables the button after an error has disabled it.
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (s == null || s.isEmpty()) {
                    deleteIcon.visibility = View.GONE
                    codeText.isEnabled = false
                } else {
                    deleteIcon.visibility = View.VISIBLE
                    codeText.isEnabled = PhoneValidator.isMobileNumber(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
            }
        })

        // Scoped to this fragment, so the view model belongs to this screen rather than to the
        // activity.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]

        // Registered after phoneInput and welcomeText are assigned, because the verify-result
        // listener writes to both.
        registerResultListeners()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == IdRes.login_iv_back) {
            activity?.onBackPressed()
        } else if (id == IdRes.login_iv_delete) {
            phoneInput.setText("")
        } else if (id == IdRes.login_tv_verification_code) {

            // Before each send attempt the keyboard is hidden and any earlier error is cleared.
            ViewUtils.hideKeyboard(activity)
            //每次发送都隐藏错误提示。
            errorText.visibility = View.GONE

            // In the old-number step a code is requested straight away; in the new-number step the
            // change request must succeed first.
            if (oldNumberStep) {
                sendCode(SendCodeStep.GRAPHIC_VERIFICATION.v, null, null, null)
            }else {
                submitMobileChange()
            }

        }
    }

    //真正开始换绑请求
    private fun submitMobileChange() {
        val mobileNum = phoneInput.text.toString().trim()
        // The current retryCount goes with the request. On success it is raised before sendCode,
        // so the verification fragment receives the higher count, e.g. 2 becomes 3.
        userViewModel.changeMobile(mobileNum, null, retryCount, this, {
            Logger(logTag).d("changeMobile: $it")
            retryCount += 1
            sendCode(SendCodeStep.GRAPHIC_VERIFICATION.v, null, null, null)
        }, { errorResult ->
            val errMsg = ErrorMessages.getMessage(errorResult.msg, errorResult.code)
            // On failure the mapped message is shown, and the button stays disabled until the
            // number is edited again.
            errorText.visibility = View.VISIBLE
            errorText.text = errMsg
            //发送按钮不可用
            codeText.isEnabled = false
        })
    }

    //验证码获取请求返回
    private val sendCodeObserver = Observer<SendCodeData?> {
        Logger(logTag).log(logTag, "sendCodeData: $it")
        // A null payload is ignored and the screen stays as it is.
        if (it == null) return@Observer
        val mobile = phoneInput.text.toString()

        // A need-captcha error code opens the slider dialog, whose result later re-sends the code
        // with the SEND_BILL step.
        if (IntentExtraKeys.ERROR_CODE_NEED_CAPTCHA == it.error_code) {
            showCaptchaDialog()
        }else {
            val bundle = Bundle()
            bundle.putString(IntentExtraKeys.KEY_MOBILE, mobile)
            bundle.putString(IntentExtraKeys.KEY_SCENE, scene)
            bundle.putInt(IntentExtraKeys.KEY_RETRY_COUNT, retryCount)

            // The retry time is forwarded only when positive, so a zero or negative value leaves
            // the key out of the bundle.
            if (it.retry_time > 0) {
                bundle.putInt(IntentExtraKeys.KEY_RETRY_TIME, it.retry_time)
            }

            if (IntentExtraKeys.SCENE_BIND_MOBILE == scene) {
                bundle.putString(IntentExtraKeys.KEY_AUTH_TOKEN, authToken)
                bundle.putString(IntentExtraKeys.KEY_AUTH_SESSION, authSession)
            }

            showFragment(VerificationCodeFragment::class.java, bundle, Int.MIN_VALUE, false)
        }
    }

    //验证码失败
    private val sendCodeErrorObserver = Observer<ResponseResult<SendCodeData?>> {
        Logger(logTag).log("sendCodeError: $it")
        // Handled the same way as a change-request failure: show the mapped message and disable
        // the button.
        val errMsg = ErrorMessages.getMessage(it.msg, it.code)
        errorText.visibility = View.VISIBLE
        errorText.text = errMsg
        //发送按钮不可用
        codeText.isEnabled = false
    }

    /**
     * scene: 获取验证码使用的场景，如果是[IntentExtraKeys.SCENE_BIND_MOBILE] 传 login
     * step：@SendCodeStep 当前id 类型，使用当前对象获取
     * nc_token: 智能风控时的返回的token
     * csessionid: 智能风控时的返回的token
     * sig: 智能风控时的返回的token
     */
    private fun sendCode(step: Int, nc_token: String?, csessionid: String?, sig: String?) {
        // The number is sent untrimmed here, while submitMobileChange and the success hand-off
        // trim it.
        val mobile = phoneInput.text.toString()
        // The bind scene is requested under the "login" scene name; every other scene is passed on
        // unchanged.
        userViewModel.sendCode(
            mobile,
            1,
            step,
            if (IntentExtraKeys.SCENE_BIND_MOBILE == scene) "login" else scene,
            nc_token,
            csessionid,
            sig,
            this, sendCodeObserver, sendCodeErrorObserver
        )
    }

    /**
     * 弹出智能风控滑动验证码
     */
    private fun showCaptchaDialog() {
        // Returns early if a dialog is already showing, or if the fragment has no context to build
        // one.
        if (captchaDialog != null && captchaDialog!!.isShowing) {
            return
        }
        val safeContext = context ?: return
        captchaDialog = CaptchaDialog(safeContext)
        captchaDialog!!.setListener(object : CaptchaDialog.CompleteListener {
            override fun onComplete(value: String?) {
                if (value != null && value.isNotEmpty()) {
                    // optString gives an empty string for a missing key, so absent fields are sent
                    // as empty strings rather than null.
                    val json = JSONObject(value)
                    val nc_token = json.optString("nc_token")
                    val csessionid = json.optString("csessionid")
                    val sig = json.optString("sig")
                    sendCode(SendCodeStep.SEND_BILL.v, nc_token, csessionid, sig)
                } else {
                    // A null or empty result only shows a short toast and sends nothing.
                    Toast.makeText(context,
                        AccountStringRes.login_phone_abnormal_get_failed, Toast.LENGTH_SHORT).show()
                }
            }
        })
        captchaDialog!!.show()
    }

    /**
     * 响应发送验证码后的回调通讯部分
     */
    private fun registerResultListeners() {
        //先去弹智能风控
        setFragmentResultListener(IntentExtraKeys.KEY_SHOW_CAPTCHA) { requestKey, bundle ->
            val needShowCaptcha = bundle.getBoolean(IntentExtraKeys.KEY_SHOW_CAPTCHA, false)
            // Another fragment can ask this one to show the captcha; a missing or false flag does
            // nothing.
            Logger(logTag).d("FragmentResultListener: $needShowCaptcha")
            if (needShowCaptcha) {
                showCaptchaDialog()
            }

        }

        //智能风控返回
        setFragmentResultListener(IntentExtraKeys.KEY_CAPTCHA_RESULT) { requestKey, bundle ->
            val result = bundle.getString(IntentExtraKeys.KEY_CAPTCHA_RESULT)
            Logger(logTag).d("FragmentResultListener: $result")
            if (result == null || result.isEmpty()) {
                Toast.makeText(context,
                    AccountStringRes.login_phone_abnormal_get_failed, Toast.LENGTH_SHORT).show()
            } else {
                val json = JSONObject(result)
                val nc_token = json.optString("nc_token")
                val csessionid = json.optString("csessionid")
                val sig = json.optString("sig")
                sendCode(SendCodeStep.SEND_BILL.v, nc_token, csessionid, sig)
            }
        }

        //验证码校验通过后进入下一步
        setFragmentResultListener(IntentExtraKeys.KEY_VERIFY_RESULT) { requestKey, bundle ->
            retryCount = bundle.getInt(IntentExtraKeys.KEY_RETRY_COUNT, 0)
            if (retryCount > 3) {
                // If the host is not ChangeMobileActivity, the cast yields null and no call is
                // made.
                val next_fragment = activity as? ChangeMobileActivity
                next_fragment?.handleChangeSuccess(phoneInput.text.toString().trim())

                return@setFragmentResultListener
            }

            if (retryCount > 1) {
                oldNumberStep = false
                welcomeText.setText(AccountStringRes.mobile_input_new_number)

                if (retryCount == 2) {
                    phoneInput.setText("")
                }
            }
        }
    }
}
