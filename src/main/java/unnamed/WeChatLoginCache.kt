package unnamed

/** The WeChat auth code that the WeChat entry activity received, until the login screen uses it. */
object WeChatLoginCache {
    @Volatile
    private var code: String? = null

    fun pendingCode() = code

    fun setPendingCode(code: String?) {
        this.code = code
    }
}
