/*
 * Login screen built on SMS verification codes, with WeChat, QQ and Weibo sign-in as alternatives,
 * all gated on the agreement checkbox. The phone field's watcher enables the code button. A click
 * asks UserViewModel for a code, and the success observer either opens a captcha dialog or moves
 * on to VerificationCodeFragment. A captcha pass resends the request with the dialog's token,
 * session id and signature. Third-party logins all end in loginByThirdParty, which passes the
 * result to the host AccountLoginActivity or opens BindMobileActivity. Fragment-result listeners
 * registered in onViewCreated route follow-up screens back through showFragment.
 */
package com.obdario.sj.account.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obdario.opensdk.WXApiManager
import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.account.BindMobileActivity
import com.obdario.sj.account.LoginType
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.bean.user.SendCodeStep
import com.obdario.sj.common.EventKey

import java.net.URLEncoder

import org.json.JSONObject

import com.sina.weibo.sdk.auth.WbAuthListener
import unnamed.Analytics
import unnamed.CaptchaDialog
import unnamed.ColorRes
import unnamed.ErrorMessages
import unnamed.IdRes
import unnamed.IntentExtraKeys
import unnamed.LayoutIds
import unnamed.Logger
import unnamed.PhoneValidator
import unnamed.QqShareHelper
import unnamed.AccountStringRes
import unnamed.ViewUtils
import unnamed.WeChatLoginCache
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import unnamed.WeiboShareHelper
import unnamed.DensityUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches
import unnamed.QqLoginCallback

/**
 * Handles its own clicks for the code button and the three third-party buttons; the back button
 * and delete icon use their own lambdas.
 */
class SmsLoginFragment : BaseLoginFragment(), View.OnClickListener {

    private val logTag = "SmsLoginFragment"

    private lateinit var welcomeTextView: TextView

    private lateinit var backView: ImageView
    /**
     * Read only once, in onViewCreated, so it must be set before the view is created; changing it
     * later has no effect on the visible button.
     */
    var showBackButton = false
    private lateinit var phoneEditText: EditText
    private lateinit var deleteView: ImageView
    private lateinit var codeTextView: TextView
    private lateinit var gettingCodeBar: ProgressBar
    private lateinit var checkBox: CheckBox
    private lateinit var protocolTextView: TextView
    /**
     * Kept so showCaptchaDialog can tell whether a dialog is already on screen; null until the
     * first captcha is needed.
     */
    private var captchaDialog: CaptchaDialog? = null

    private lateinit var userViewModel: UserViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_sms_login, container, false)
    }

    override fun onResume() {
        super.onResume()
        // WeChat sign-in is not finished in onClick. Authorization only starts there, and the
        // login runs here when a pending code is found in WeChatLoginCache on resume.
        val pendingCode = WeChatLoginCache.pendingCode()
        if (pendingCode != null) {
            // The cache is cleared before logging in, so a later resume does not send the same
            // code a second time.
            WeChatLoginCache.setPendingCode(null)
            Logger("WeChatLogin").debug("SmsLogin observeWXAuthCode code received")
            loginByThirdParty(LoginType.WECHAT.value, pendingCode)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 显示第三方登录按钮区域（有其他登录方式）
        val otherLoginLayout = view.findViewById<LinearLayout>(IdRes.login_layout_other)
        otherLoginLayout.visibility = View.VISIBLE

        view.findViewById<TextView>(IdRes.login_tv_wechat).setOnClickListener(this)
        view.findViewById<TextView>(IdRes.login_tv_qq).setOnClickListener(this)
        view.findViewById<TextView>(IdRes.login_tv_weibo).setOnClickListener(this)

        backView = view.findViewById<ImageView>(IdRes.login_iv_back)
        // The back button, when shown, closes the whole hosting activity rather than popping this
        // fragment.
        if (showBackButton) {
            backView.visibility = View.VISIBLE
            backView.setOnClickListener {
                activity?.finish()
            }
        } else {
            backView.visibility = View.GONE
        }

        welcomeTextView = view.findViewById(IdRes.login_tv_welcome)
        phoneEditText = view.findViewById(IdRes.login_et_phone)
        deleteView = view.findViewById(IdRes.login_iv_delete)
        codeTextView = view.findViewById(IdRes.login_tv_verification_code)
        gettingCodeBar = view.findViewById(IdRes.login_getting_code)
        checkBox = view.findViewById(IdRes.login_cb_protocol)
        protocolTextView = view.findViewById(IdRes.login_tv_protocol)

        // Stroking the glyph outline with a 3 px stroke, as well as filling it, draws the welcome
        // text visibly heavier than the font weight alone.
        welcomeTextView.paint.style = Paint.Style.FILL_AND_STROKE
        welcomeTextView.paint.strokeWidth = 3f

        // 为验证码按钮设置触摸时的颜色过滤
        setColorFilterOnTouches(codeTextView)

        // 为删除按钮和第三方登录按钮设置按压透明效果
        setAlphaOnTouch(
            deleteView,
            view.findViewById<TextView>(IdRes.login_tv_wechat),
            view.findViewById<TextView>(IdRes.login_tv_qq),
            view.findViewById<TextView>(IdRes.login_tv_weibo)
        )

        setupProtocolLinks()

        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field hides the delete icon and disables the code button. Clearing the
                // field through the delete icon lands here too.
                if (s.isNullOrEmpty()) {
                    deleteView.visibility = View.GONE
                    codeTextView.isEnabled = false
                } else {
                    deleteView.visibility = View.VISIBLE
                    // The code button is enabled only while PhoneValidator accepts the whole
                    // current text. Any edit that leaves a valid number sends the "btn_getsms_act"
                    // show event again, not just the first transition to valid.
                    codeTextView.isEnabled = PhoneValidator.isValid(s.toString())
                    if (codeTextView.isEnabled) {
                        val logger = Analytics.event(EventKey.zmsj_login)
                        logger.action("show")
                        logger.label("btn_getsms_act")
                        logger.send()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        deleteView.setOnClickListener {
            phoneEditText.setText("")
        }
        codeTextView.setOnClickListener(this)
        // Logging only; the CheckBox still toggles by its default behaviour, and the checked state
        // is read directly wherever it matters.
        checkBox.setOnClickListener(PrivacyCheckListener)

        registerResultListeners()
        // Created after the result listeners are registered, but those callbacks and the click
        // handlers only use it later, when the view model is already assigned.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]


        focusPhoneInput()
        val logger = Analytics.event(EventKey.zmsj_login)
        logger.action("show")
        logger.label("login_none")
        logger.send()
    }

    /**
     * 注册验证结果和结果监听器
     */
    private fun registerResultListeners() {
        // A captcha result of true re-opens the in-app captcha dialog; false or a missing flag
        // does nothing.
        setFragmentResultListener(IntentExtraKeys.captchaResultKey()) { requestKey, result ->
            val captchaPassed = result.getBoolean(IntentExtraKeys.captchaResultKey(), false)
            Logger(logTag).debug("FragmentResultListener: $captchaPassed")
            if (captchaPassed) {
                showCaptchaDialog()
            }
        }

        setFragmentResultListener(IntentExtraKeys.invitationResultKey()) { requestKey, bundle ->
            val data = Bundle().apply {
                // Each forwarded value falls back when the result bundle lacks it. The phone falls
                // back to the current input, and the error code falls back to 1003 here and to
                // 1004 in the complete-info listener.
                putString(IntentExtraKeys.phoneKey(), bundle.getString(IntentExtraKeys.phoneKey(), phoneEditText.text.toString()))
                putString(IntentExtraKeys.invitationCodeKey(), bundle.getString(IntentExtraKeys.invitationCodeKey()))
                putInt(IntentExtraKeys.errorCodeKey(), bundle.getInt(IntentExtraKeys.errorCodeKey(), 1003))
            }
            showFragment(InvitationCodeFragment::class.java, data, Int.MIN_VALUE, false)
        }

        setFragmentResultListener(IntentExtraKeys.completeInfoResultKey()) { requestKey, bundle ->
            val data = Bundle().apply {
                putString(IntentExtraKeys.phoneKey(), bundle.getString(IntentExtraKeys.phoneKey(), phoneEditText.text.toString()))
                putString(IntentExtraKeys.userIdKey(), bundle.getString(IntentExtraKeys.userIdKey()))
                putInt(IntentExtraKeys.errorCodeKey(), bundle.getInt(IntentExtraKeys.errorCodeKey(), 1004))
            }
            showFragment(CompleteUserInfoFragment::class.java, data, Int.MIN_VALUE, false)
        }
    }

    private fun focusPhoneInput() {
        // Focus and the soft keyboard are requested 200 ms later on the field's own handler, not
        // at once in onViewCreated.
        phoneEditText.postDelayed({
            phoneEditText.requestFocus()
            ViewUtils.showKeyboard(phoneEditText)
        }, 200)
    }

    /**
     * 显示未勾选协议的提示
     */
    private fun showProtocolTip() {
        // Shown when the agreement box is unchecked: the agreement text shakes first, and the
        // popup appears only once the shake has ended.
        val shakeEffect = protocolTextView.createShakeAnimator()
        shakeEffect.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val popView = LayoutInflater.from(context).inflate(LayoutIds.pop_layout_protocol_uncheck, null)
                // The popup is created focusable but switched to non-focusable before showing.
                // Together with outside-touchable, a tap elsewhere dismisses it without the popup
                // taking input focus.
                val popWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val measuredHeight = popView.measuredHeight
                val location = IntArray(2)
                checkBox.getLocationOnScreen(location)

                popWindow.isFocusable = false
                popWindow.isOutsideTouchable = true
                // Places the popup's top-left relative to the checkbox: x is 3 dp left of the box,
                // y is the popup's height above it, pushed down 18 dp. For a box at (40, 1200), a
                // 90 px tall popup and density 3, it lands at (31, 1164).
                popWindow.showAtLocation(checkBox, Gravity.NO_GRAVITY, location[0] - DensityUtils.dip2px(context, 3f), location[1] - measuredHeight + DensityUtils.dip2px(context, 18f))
            }
        })
        shakeEffect.start()
    }

    /**
     * 设置协议链接
     */
    private fun setupProtocolLinks() {
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight keeps the pressed link from being tinted.
        protocolTextView.movementMethod = LinkMovementMethod.getInstance()
        protocolTextView.highlightColor = ResourcesCompat.getColor(resources, android.R.color.transparent, null)

        val protocolText = resources.getString(AccountStringRes.login_agree_register_license)
        val spannableString = SpannableString(protocolText)

        val protocolColor = ResourcesCompat.getColor(resources, ColorRes.C14, null)

        // The links sit on fixed character ranges 7–11 and 12–16 of the localized string. Those
        // offsets must match its wording, and a string shorter than 16 characters makes setSpan
        // throw.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.let { ctx ->
                    ctx.startActivity(Intent().apply {
                        // The agreement URL is percent-encoded so its own ? and & characters stay
                        // inside the url parameter of the outer deep link, rather than splitting
                        // its query.
                        data = Uri.parse(getString(AccountStringRes.intent_host_scheme) + "web?url=" + URLEncoder.encode(IntentExtraKeys.userAgreementUrl()) + "&title=0&more=0")
                        addCategory(Intent.CATEGORY_DEFAULT)
                        action = Intent.ACTION_VIEW
                    })
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = protocolColor
                ds.isUnderlineText = false
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Same deep-link pattern as the agreement link, pointing at the privacy URL;
        // updateDrawState colours both links with C14 and removes the underline.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                context?.let { ctx ->
                    ctx.startActivity(Intent().apply {
                        data = Uri.parse(getString(AccountStringRes.intent_host_scheme) + "web?url=" + URLEncoder.encode(IntentExtraKeys.privacyUrl()) + "&title=0&more=0")
                        addCategory(Intent.CATEGORY_DEFAULT)
                        action = Intent.ACTION_VIEW
                    })
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = protocolColor
                ds.isUnderlineText = false
            }
        }, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        protocolTextView.text = spannableString
    }

    /**
     * 显示验证码对话框
     */
    private fun showCaptchaDialog() {
        // Guards against stacking a second dialog when both the send-code observer and the
        // fragment result ask for a captcha.
        if (captchaDialog?.isShowing == true) return

        context?.let { ctx ->
            captchaDialog = CaptchaDialog(ctx).apply {
                val startTimestamp = System.currentTimeMillis()
                // Captured by both listeners. onComplete sets it, and the dismiss listener reports
                // "pass" or "fail" with the time in milliseconds since the dialog was built.
                var verified = false
                setListener(object : CaptchaDialog.CompleteListener {
                    override fun onComplete(result: String?) {
                        // A null or empty result counts as failure: only a toast is shown, and no
                        // code is requested.
                        if (result.isNullOrEmpty()) {
                            Toast.makeText(this@SmsLoginFragment.context, AccountStringRes.login_phone_abnormal_get_failed, Toast.LENGTH_SHORT).show()
                        } else {
                            verified = true
                            // A non-empty result must be JSON, because the JSONObject constructor
                            // throws on anything else. Missing keys come back as empty strings
                            // from optString.
                            val resultJson = JSONObject(result)
                            val ncToken = resultJson.optString("nc_token")
                            val csessionId = resultJson.optString("csessionid")
                            val sig = resultJson.optString("sig")
                            // Second round of the send-code flow: the same phone, now with the
                            // SEND_BILL step and the captcha's three values.
                            requestSmsCode(SendCodeStep.SEND_BILL.v, ncToken, csessionId, sig)
                        }
                    }
                })
                setOnShowListener {
                    val logger = Analytics.event(EventKey.zmsj_login)
                    logger.action("robot_check_show")
                    logger.send()
                }
                setOnDismissListener {
                    val logger = Analytics.event(EventKey.zmsj_login)
                    logger.action("robot_check_result")
                    logger.label(if (verified) "pass" else "fail")
                    logger.duration((System.currentTimeMillis() - startTimestamp).toString())
                    logger.send()
                }
                show()
            }
        }
    }

    /**
     * 请求发送验证码
     * @param step 验证码发送步骤
     * @param ncToken 人机验证的token
     * @param csessionId 人机验证的会话ID
     * @param sig 人机验证的签名
     */
    private fun requestSmsCode(step: Int, ncToken: String?, csessionId: String?, sig: String?) {
        gettingCodeBar.visibility = View.VISIBLE
        // The button text is blanked and the progress bar shown until one of the two observers
        // restores them.
        codeTextView.text = ""

        val phoneNumber = phoneEditText.text.toString()
        // The checkbox is sent as 1 or -1. Results arrive through sendCodeSuccessObserver or
        // sendCodeErrorObserver, with this fragment passed as the owner they are tied to.
        userViewModel.sendCode(phoneNumber, if (checkBox.isChecked) 1 else -1, step, IntentExtraKeys.smsScene(), ncToken, csessionId, sig, this, sendCodeSuccessObserver, sendCodeErrorObserver)
    }

    private val sendCodeSuccessObserver = Observer<SendCodeData?> { sendCodeData ->
        Logger(logTag).log(logTag, "sendCodeData: $sendCodeData")
        // A null payload is ignored without restoring the button text or hiding the progress bar.
        if (sendCodeData == null) return@Observer
        gettingCodeBar.visibility = View.GONE
        codeTextView.text = getString(AccountStringRes.login_get_verification_code)

        val phoneNumber = phoneEditText.text.toString()
        // A success response can still carry captchaRequiredCode. In that case the user gets the
        // captcha dialog instead of the code-entry screen, and a pass comes back into
        // requestSmsCode.
        if (IntentExtraKeys.captchaRequiredCode() == sendCodeData.error_code) {
            showCaptchaDialog()
        } else {
            val data = Bundle().apply {
                putString(IntentExtraKeys.phoneKey(), phoneNumber)
                // The retry time is forwarded only when positive; a zero or negative value leaves
                // the key absent for VerificationCodeFragment.
                if (sendCodeData.retry_time > 0) {
                    putInt(IntentExtraKeys.retryTimeKey(), sendCodeData.retry_time)
                }
            }

            showFragment(VerificationCodeFragment::class.java, data, Int.MIN_VALUE, false)
        }
    }

    private val sendCodeErrorObserver = Observer<ResponseResult<SendCodeData?>> { error ->
        Logger(logTag).log("sendCodeError: $error")
        // Every failure first restores the button, so the user can try again.
        gettingCodeBar.visibility = View.GONE
        codeTextView.text = getString(AccountStringRes.login_get_verification_code)

        // Codes 102113 and 102305 get their own fixed strings. Any other code is shown as
        // ErrorMessages.format of the server message and code.
        if (102113 == error.code) {
            Toast.makeText(context, AccountStringRes.login_verification_code_fast, Toast.LENGTH_SHORT).show()
        } else if (102305 == error.code) {
            Toast.makeText(context, AccountStringRes.login_phone_is_destory, Toast.LENGTH_SHORT).show()
        } else {
            val errorMsg = ErrorMessages.format(error.msg, error.code)
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId == IdRes.login_tv_verification_code) {
            val logger = Analytics.event(EventKey.zmsj_login)
            logger.action("click")
            logger.label("btn_getsms")
            logger.send()
            // The first request carries the GRAPHIC_VERIFICATION step and no captcha data. An
            // unchecked agreement only shakes the text, with no toast, unlike the three social
            // buttons.
            if (checkBox.isChecked) {
                ViewUtils.hideKeyboard(activity)
                requestSmsCode(SendCodeStep.GRAPHIC_VERIFICATION.v, null, null, null)
            } else {
                val logger1 = Analytics.event(EventKey.zmsj_login)
                logger1.action("show")
                logger1.label("toast_privacy")
                logger1.send()
                showProtocolTip()
            }
        } else if (viewId == IdRes.login_tv_wechat) {
            val logger = Analytics.event(EventKey.zmsj_login)
            logger.action("click")
            logger.label("btn_wechat")
            logger.send()
            // Each third-party button needs the agreement box checked; otherwise it shakes the
            // text, shows a toast and returns before any SDK call.
            if (!checkBox.isChecked) {
                showProtocolTip()
                Toast.makeText(context, AccountStringRes.login_check_agree_license, Toast.LENGTH_SHORT).show()
                return
            }
            // Only launches WeChat authorization. The resulting code is consumed in onResume.
            if (!WXApiManager.instance.isWeChatInstalled()) {
                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
            } else {
                WXApiManager.instance.sendAuth()
            }
        } else if (viewId == IdRes.login_tv_qq) {
            val logger = Analytics.event(EventKey.zmsj_login)
            logger.action("click")
            logger.label("btn_qq")
            logger.send()
            if (!checkBox.isChecked) {
                showProtocolTip()
                Toast.makeText(context, AccountStringRes.login_check_agree_license, Toast.LENGTH_SHORT).show()
                return
            }
            activity?.let { act ->
                if (!QqShareHelper.isInstalled(act)) {
                    Toast.makeText(context, "您的设备未安装QQ客户端", Toast.LENGTH_SHORT).show()
                } else {
                    QqShareHelper.authorize(act, object: QqLoginCallback() {
                        override fun onComplete(response: JSONObject?) {
                            super.onComplete(response)
                            // An empty access_token is treated like a missing one: only the log
                            // line runs, and no login is attempted.
                            val accessToken = response?.optString("access_token")?.takeIf { it.isNotEmpty() }
                            Logger("TencentLogin").debug(" TencentLogin doComplete hasAccessToken = ${accessToken != null}")
                            accessToken?.apply {
                                loginByThirdParty(LoginType.QQ.value, this)
                            }
                        }

                        override fun onCancel() {
                            super.onCancel()
                            Toast.makeText(this@SmsLoginFragment.context, "取消授权", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }
        } else if (viewId == IdRes.login_tv_weibo) {
            val logger = Analytics.event(EventKey.zmsj_login)
            logger.action("click")
            logger.label("btn_weibo")
            logger.send()
            if (!checkBox.isChecked) {
                showProtocolTip()
                Toast.makeText(context, AccountStringRes.login_check_agree_license, Toast.LENGTH_SHORT).show()
                return
            }
            // The SDK's isSupported check gates Weibo; when it fails, the not-installed toast is
            // shown.
            if (!WeiboShareHelper.INSTANCE.isSupported()) {
                Toast.makeText(context, "您的设备未安装微博客户端", Toast.LENGTH_SHORT).show()
            } else {
                activity?.let { act ->
                    WeiboShareHelper.INSTANCE.authorize(act, object: WbAuthListener {
                        override fun onComplete(token: Oauth2AccessToken?) {
                            Logger("WbLogin").debug(" WbLogin onComplete hasToken = ${token?.accessToken != null}")
                            // A null token, or one with no accessToken, ends silently; otherwise
                            // the token string is used as the Weibo login credential.
                            token?.accessToken?.apply {
                                loginByThirdParty(LoginType.WEIBO.value, this)
                            }
                        }

                        override fun onCancel() {
                            Toast.makeText(this@SmsLoginFragment.context, "取消授权", Toast.LENGTH_SHORT).show()
                        }

                        // Authorization errors are only logged; the user gets no toast here,
                        // unlike onCancel.
                        override fun onError(error: UiError?) {
                            Logger("WbLogin").debug(" WbLogin onError error = ${error?.errorMessage}")
                        }
                    })
                }
            }
        }
    }


    /**
     * A singleton object, so it holds no reference to the fragment; it only sends the
     * agreement-click event.
     */
    object PrivacyCheckListener : View.OnClickListener {
        override fun onClick(v: View) {
            val logger = Analytics.event(EventKey.zmsj_login)
            logger.action("click")
            logger.label("selecte_agreeprivacy")
            logger.send()
        }
    }

    /**
     * 创建一个摇晃动画的 ObjectAnimator。
     *
     * @return 一个配置好的 ObjectAnimator，用于创建抖动效果。
     */
    private fun View.createShakeAnimator(): ObjectAnimator {
        // 使用 PropertyValuesHolder 定义 Y 轴缩放关键帧
        val scaleHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0.0f, 1.0f),
            Keyframe.ofFloat(0.1f, 0.9f),
            Keyframe.ofFloat(0.2f, 0.9f),
            Keyframe.ofFloat(0.3f, 1.1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.5f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(0.7f, 1.1f),
            Keyframe.ofFloat(0.8f, 1.1f),
            Keyframe.ofFloat(0.9f, 1.1f),
            Keyframe.ofFloat(1.0f, 1.0f)
        )

        // 使用 PropertyValuesHolder 定义旋转关键帧
        val rotationHolder = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0.0f, 0f),
            Keyframe.ofFloat(0.1f, -3f),
            Keyframe.ofFloat(0.2f, -3f),
            Keyframe.ofFloat(0.3f, 3f),
            Keyframe.ofFloat(0.4f, -3f),
            Keyframe.ofFloat(0.5f, 3f),
            Keyframe.ofFloat(0.6f, -3f),
            Keyframe.ofFloat(0.7f, 3f),
            Keyframe.ofFloat(0.8f, -3f),
            Keyframe.ofFloat(0.9f, 3f),
            Keyframe.ofFloat(1.0f, 0f)
        )

        // 将 Y 轴缩放和旋转效果组合到同一个 ObjectAnimator 中
        return ObjectAnimator.ofPropertyValuesHolder(this, scaleHolder, rotationHolder).apply {
            // The 11 keyframes are spaced 0.1 apart, so over 800 ms each step lasts 80 ms.
            // Rotation swings between −3° and +3°, and vertical scale drops to 0.9 for the first
            // 160 ms. Scale then holds 1.1 from 240 ms to 720 ms and returns to 1.0 at 800 ms.
            duration = 800
        }
    }

    private fun loginByThirdParty(loginType: String, token: String) {
        // Shared by WeChat, QQ and Weibo. The success observer logs "<loginType>_login" and
        // attaches the uid only when it is non-empty. It then hides the keyboard and hands the
        // data to the host, which must be an AccountLoginActivity for that cast.
        userViewModel.thirdLogin(loginType,
            token, this,
            Observer<SMSLoginData?> { smsLoginData ->
                smsLoginData?.let {
                    val logger = Analytics.event(EventKey.zmsj_login)
                    logger.action("statelogin_success")
                    logger.label("${loginType}_login")
                    if (it.user.uid.length > 0) logger.uid(it.user.uid)
                    logger.send()

                    ViewUtils.hideKeyboard(activity)
                    (activity as AccountLoginActivity).handleLoginSuccess(it)
                }
            }, Observer<ResponseResult<SMSLoginData?>> { error ->
                if (102222 == error.code) {
                    // Error code 102222 opens BindMobileActivity with the same token and login
                    // type. Every other error shows a formatted toast.
                    activity?.apply {
                        BindMobileActivity.start(this, token, loginType)
                    }
                } else {
                    val errorMsg = ErrorMessages.format(error.msg, error.code)
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}
