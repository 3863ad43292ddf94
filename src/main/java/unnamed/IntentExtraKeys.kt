package unnamed

/**
 * Keys, modes and URLs of the login and account flow. Keys that one screen writes and another reads carry the
 * same string under both names.
 */
object IntentExtraKeys {
    @JvmField
    val instance: IntentExtraKeys = this

    /** The web pages the app links to, per environment. */
    class Config(
        val privacyPolicyUrl: String,
        val userAgreementUrl: String,
        val captchaUrl: String
    )

    val onlineConfig = Config(
        "https://api.app.example/h5/privacy.html",
        "https://api.app.example/h5/agreement.html",
        "https://api.app.example/h5/captcha.html"
    )
    val qaConfig = Config(
        "https://qa.app.example/h5/privacy.html",
        "https://qa.app.example/h5/agreement.html",
        "https://qa.app.example/h5/captcha.html"
    )
    private var config = onlineConfig

    fun applyConfig(config: Config) {
        this.config = config
    }

    /** The about screen reads the URLs through `urls`. */
    val urls get() = this
    @JvmStatic fun privacyPolicyUrl() = config.privacyPolicyUrl
    @JvmStatic fun privacyUrl() = config.privacyPolicyUrl
    /** The licence the splash links: the user agreement, one of the two pages the web screen opens before a login. */
    @JvmStatic fun licenseAgreementUrl() = config.userAgreementUrl
    @JvmStatic fun userAgreementUrl() = config.userAgreementUrl
    /** The community rules page, beside the other agreements. */
    @JvmStatic fun communityCodeUrl() = config.userAgreementUrl.substringBeforeLast('/') + "/community.html"
    fun getCaptchaUrl() = config.captchaUrl

    /** The slider page (WebViewFragment): its URL argument, by default the captcha page, and its result's key. */
    @JvmField
    val Companion: IntentExtraKeys = this
    fun getUrlKey() = "url"
    fun getDefaultUrl() = config.captchaUrl
    fun getSlideResultKey() = "slide_result"

    /** The consent flag the splash writes and MainApplication reads on later launches. */
    @JvmStatic fun privacyAgreedKey() = "agree_user_license"

    /** sendcode's action for login. */
    @JvmStatic fun smsScene() = MODE_ACCOUNT_LOGIN

    /** sendcode's error_code that asks for the captcha. */
    @JvmStatic fun captchaRequiredCode() = ERROR_CODE_NEED_CAPTCHA

    const val ERROR_CODE_NEED_CAPTCHA = 1
    const val ERROR_CODE_SEND_TOO_FREQUENT = 2

    const val EXTRA_SMS_LOGIN_PHONE = "sms_login_phone"
    const val EXTRA_SMS_CODE = "sms_code"
    const val EXTRA_SMS_VERIFICATION_CODE = EXTRA_SMS_CODE
    const val EXTRA_NEXT_MODE_ID = "mode_id"
    const val EXTRA_MODE_ID = EXTRA_NEXT_MODE_ID
    const val EXTRA_INVITE_CODE = "invite_code"
    const val EXTRA_COUNTDOWN_SECONDS = "retry_time"
    const val EXTRA_LOGIN_MODE = "login_mode"
    const val EXTRA_VERIFY_STEP = "verify_step"
    const val EXTRA_THIRD_UID = "third_uid"
    const val EXTRA_THIRD_ACCESS_TOKEN = "third_access_token"

    const val REQUEST_KEY_INVITE_CODE = "request_invite_code"
    const val REQUEST_KEY_INFO_INPUT = "request_info_input"
    const val REQUEST_KEY_SEND_TOO_FREQUENT = "request_send_too_frequent"
    const val REQUEST_KEY_CHANGE_MOBILE = "request_change_mobile"

    /** What a code is for; also sendcode's action. */
    const val MODE_ACCOUNT_LOGIN = "login"
    const val MODE_THIRD_PARTY_LOGIN = "bind_mobile"
    const val MODE_CHANGE_MOBILE = "change_mobile"
    const val MODE_CANCEL_ACCOUNT = "destroy"

    /** smslogin mode_id of each step. */
    const val LOGIN_TYPE_SMS = 1
    const val DEFAULT_MODE_ID = LOGIN_TYPE_SMS
    const val NEXT_MODE_INVITE_CODE = 2
    const val NEXT_MODE_INFO_INPUT = 3
    const val INFO_INPUT_MODE_ID = NEXT_MODE_INFO_INPUT

    /** The phone binding and changing screens name the same keys their own way. */
    const val SCENE_BIND_MOBILE = MODE_THIRD_PARTY_LOGIN
    const val SCENE_CHANGE_MOBILE = MODE_CHANGE_MOBILE
    const val KEY_SCENE = EXTRA_LOGIN_MODE
    const val KEY_MOBILE = EXTRA_SMS_LOGIN_PHONE
    const val KEY_RETRY_COUNT = EXTRA_VERIFY_STEP
    const val KEY_RETRY_TIME = EXTRA_COUNTDOWN_SECONDS
    const val KEY_AUTH_TOKEN = EXTRA_THIRD_ACCESS_TOKEN
    const val KEY_AUTH_SESSION = EXTRA_THIRD_UID
    const val KEY_SHOW_CAPTCHA = REQUEST_KEY_SEND_TOO_FREQUENT
    const val KEY_CAPTCHA_RESULT = "captcha_result"
    const val KEY_VERIFY_RESULT = REQUEST_KEY_CHANGE_MOBILE

    val pageTypeKey = KEY_SCENE
    val pageTypeBind = SCENE_BIND_MOBILE
    val pageTypeChange = SCENE_CHANGE_MOBILE
    val thirdPartyTokenKey = KEY_AUTH_TOKEN
    val thirdPartyTypeKey = KEY_AUTH_SESSION
    val newMobileKey = EXTRA_SMS_LOGIN_PHONE

    /** The account screens read these keys through `keys`. */
    val keys get() = this
    const val KEY_PHONE_NUM = EXTRA_SMS_LOGIN_PHONE
    const val KEY_VERIFICATION_CODE = EXTRA_SMS_CODE
    fun phoneNumKey() = KEY_PHONE_NUM
    fun tokenKey() = KEY_VERIFICATION_CODE
    fun stateKey() = pageTypeKey
    fun stateValue() = MODE_CANCEL_ACCOUNT

    /** The invitation and profile steps as activities (AddInviteCodeActivity, CompleteUserInfoActivity). */
    const val KEY_MODE = EXTRA_MODE_ID
    const val DEFAULT_MODE = DEFAULT_MODE_ID
    const val INFO_INPUT_MODE = INFO_INPUT_MODE_ID
    const val KEY_PHONE_ENCRYPTED = "phone_encrypted"
    @JvmStatic fun smsCodeKey() = EXTRA_SMS_CODE
    @JvmStatic fun referrerKey() = EXTRA_INVITE_CODE
    @JvmStatic fun typeKey() = KEY_MODE
    @JvmStatic fun defaultType() = DEFAULT_MODE
    @JvmStatic fun extraFlagKey() = KEY_PHONE_ENCRYPTED

    @JvmStatic fun phoneKey() = EXTRA_SMS_LOGIN_PHONE
    @JvmStatic fun smsLoginPhoneKey() = EXTRA_SMS_LOGIN_PHONE
    @JvmStatic fun invitationCodeKey() = EXTRA_SMS_CODE
    @JvmStatic fun userIdKey() = EXTRA_SMS_CODE
    @JvmStatic fun verificationCodeKey() = EXTRA_SMS_CODE
    @JvmStatic fun errorCodeKey() = EXTRA_NEXT_MODE_ID
    @JvmStatic fun loginTypeKey() = EXTRA_NEXT_MODE_ID
    @JvmStatic fun defaultLoginType() = DEFAULT_MODE_ID
    @JvmStatic fun thirdPartyKey() = EXTRA_INVITE_CODE
    @JvmStatic fun retryTimeKey() = EXTRA_COUNTDOWN_SECONDS
    @JvmStatic fun invitationResultKey() = REQUEST_KEY_INVITE_CODE
    @JvmStatic fun completeInfoResultKey() = REQUEST_KEY_INFO_INPUT
    @JvmStatic fun captchaResultKey() = REQUEST_KEY_SEND_TOO_FREQUENT
}
