/*
 * Shows short-length toasts from any context; showToast is a String-only alias that forwards to
 * show.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object ToastUtils {
    @JvmStatic
    fun show(context: Context, text: CharSequence?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, text: String) = show(context, text)
}
