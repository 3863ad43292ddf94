/*
 * Builds a Handler on the main looper and wraps it in a coroutine HandlerContext while the object
 * initializes. An asynchronous handler is preferred, because its messages are not held back by
 * synchronization barriers. createMainHandler picks the route by API level and async flag, and it
 * falls back to a plain Handler. The choreographer field is volatile and public, and nothing in
 * this file writes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.android.HandlerContext

public object MainHandlerHolder {
    @Volatile
    @JvmField
    public var choreographer: Choreographer? = null

    init {
        // Any failure while building the main-looper handler leaves the result null
        val mainDispatcherOrNull =
            try {
                val mainHandler = createMainHandler(Looper.getMainLooper(), true)
                HandlerContext(mainHandler)
            } catch (e: Throwable) {
                null
            }
    }

    @VisibleForTesting
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    public fun createMainHandler(looper: Looper, async: Boolean): Handler {
        // When async is false or the API level is below 16, execution skips to the plain Handler
        // at the end.
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Async since API 28
                val createAsyncMethod = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                // createAsync is static, so null is the receiver; any exception it throws arrives
                // wrapped in InvocationTargetException.
                return createAsyncMethod.invoke(null, looper) as Handler
            }
            // Async since API 16
            val constructor: Constructor<Handler>
            try {
                // The hidden (Looper, Callback, boolean) constructor is looked up with
                // javaPrimitiveType, because a boxed Boolean class would not match the primitive
                // parameter.
                constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor not found, fall back to a plain handler
                return Handler(looper)
            }
            // Passes no callback and true for the async flag.
            return constructor.newInstance(looper, null, true)
        }
        return Handler(looper)
    }
}
