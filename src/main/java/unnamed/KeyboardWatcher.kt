package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/** Tells when the soft keyboard shows or hides over [activity], from the visible height of its window. */
class KeyboardWatcher(private val activity: Activity) {
    interface OnKeyboardListener {
        fun onKeyboardStateChanged(show: Boolean, height: Int)
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var shown = false

    fun addSoftKeyboardStateListener(listener: OnKeyboardListener) {
        val decor = activity.window.decorView
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect().also { decor.getWindowVisibleDisplayFrame(it) }
            val height = decor.rootView.height - visible.bottom
            val show = height > decor.rootView.height / 4
            if (show != shown) {
                shown = show
                listener.onKeyboardStateChanged(show, if (show) height else 0)
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeSoftKeyboardStateListener() {
        layoutListener?.let { activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
    }
}
