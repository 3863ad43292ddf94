package unnamed

/** Turns a failed reply into the text shown: the server's message when it has one, else a text with the code. */
object ErrorMessages {
    val instance get() = this

    @JvmStatic
    fun getString(msg: String?, code: Int) = getMessage(msg, code)

    @JvmStatic
    fun getMessage(msg: String?, code: Int): String =
        if (!msg.isNullOrBlank()) msg else "网络异常，请稍后再试($code)"

    @JvmStatic
    fun format(msg: String?, code: Int) = getMessage(msg, code)

    /** 104000: the server refused the text as breaking the content rules. */
    @JvmStatic
    fun isContentViolation(code: Int) = code == 104000

    @JvmStatic
    fun messageFor(msg: String?, code: Int) = getMessage(msg, code)

    /** The code of a text (name, nickname, intro) that review refused. */
    private const val CODE_CONTENT_VIOLATION = 100009

    @JvmStatic
    fun isViolation(code: Int) = code == CODE_CONTENT_VIOLATION

    @JvmStatic
    fun isRuleViolation(code: Int) = isViolation(code)

    @JvmStatic
    fun toMessage(msg: String?, code: Int) = getMessage(msg, code)

    @JvmStatic
    fun message(msg: String?, code: Int) = getMessage(msg, code)

    /** A channel or group name that review refused. */
    @JvmStatic
    fun isNameInvalid(code: Int) = isViolation(code)

    @JvmStatic
    fun isInvalidNameCode(code: Int) = isViolation(code)

    @JvmStatic
    fun getErrorMessage(msg: String?, code: Int) = getMessage(msg, code)
}
