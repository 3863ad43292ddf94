package unnamed

import android.util.Log

/** A logger with a fixed tag, writing to android.util.Log. */
class Logger(val tag: String) {
    constructor(clazz: Class<*>) : this(clazz.simpleName)

    fun log(vararg args: Any?) = Log.i(tag, join(args))

    fun d(message: String?) = Log.d(tag, message.toString())

    fun d(vararg args: Any?) = Log.d(tag, join(args))

    /** A line that marks where a step starts. */
    fun mark() = Log.i(tag, "----")

    /** Where a call passed, at verbose level. */
    fun trace() = Log.v(tag, Throwable().stackTrace.getOrNull(1)?.methodName ?: "")

    fun debug(message: String?) = Log.d(tag, message.toString())

    fun debug(vararg args: Any?) = Log.d(tag, join(args))

    /** Nothing is buffered here, so there is nothing to drop. */
    fun clear() {}

    fun logMessage(vararg args: Any?) = log(*args)

    fun error(message: String?, throwable: Throwable? = null) = Log.e(tag, message.toString(), throwable)

    /** Logs the text and shows it to the user as a toast, from any thread. */
    fun show(message: String?) {
        Log.i(tag, message.toString())
        HandlerManager.mainHandler.post { android.widget.Toast.makeText(AppContextHolder.context, message, android.widget.Toast.LENGTH_SHORT).show() }
    }

    /** A failed reply's text, as ErrorMessages words it. */
    fun show(code: Int, message: String?) = show(ErrorMessages.getMessage(message, code))

    companion object {
        private fun join(args: Array<out Any?>) =
            args.joinToString(" ") { if (it is Array<*>) it.joinToString(" ") else it.toString() }

        @JvmStatic
        fun log(tag: String, vararg args: Any?) = Log.i(tag, join(args))

        @JvmStatic
        fun debug(tag: String, message: String?) = Log.d(tag, message.toString())

        @JvmStatic
        fun d(tag: String, vararg args: Any?) = Log.d(tag, join(args))
    }
}
