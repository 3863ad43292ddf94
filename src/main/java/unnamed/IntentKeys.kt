package unnamed

/** The web page screen's extra, and the agreement pages it shows before login. */
object IntentKeys {
    const val EXTRA_WEB_URL = "extra_web_url"
    val USER_AGREEMENT_URL: String get() = IntentExtraKeys.userAgreementUrl()
    val PRIVACY_POLICY_URL: String get() = IntentExtraKeys.privacyPolicyUrl()
}
