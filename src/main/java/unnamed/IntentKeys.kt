package unnamed

/** Extras and addresses of the web page screen; the agreements are the login flow's (IntentExtraKeys). */
object IntentKeys {
    const val EXTRA_WEB_URL = "extra_web_url"

    val USER_AGREEMENT_URL: String get() = IntentExtraKeys.userAgreementUrl()

    val PRIVACY_POLICY_URL: String get() = IntentExtraKeys.privacyPolicyUrl()
}
