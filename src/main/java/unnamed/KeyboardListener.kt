/*
 * Tracks soft-keyboard visibility from the decor view's global layouts. The constructor registers
 * the layout listener, and each layout compares the hidden height with a quarter of the root
 * height. Listeners hear only changes, not every layout, and release unregisters the layout
 * listener and drops all listeners.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/** Watches the activity's visible frame and reports when the soft keyboard opens or closes. */
class KeyboardListener(activity: Activity) {
    interface OnKeyboardStateChangedListener {
        fun onStateChanged(isVisible: Boolean, keyboardHeight: Int)
    }

    private val decor = activity.window.decorView
    private val listeners = mutableListOf<OnKeyboardStateChangedListener>()
    private var visible = false
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        decor.getWindowVisibleDisplayFrame(frame)
        // The hidden height is the part of the root below the visible frame. With a root of 2000
        // px and a frame bottom of 1200 it is 800, which is over 500, so the keyboard counts as
        // open.
        val height = decor.rootView.height - frame.bottom
        val nowVisible = height > decor.rootView.height / 4
        if (nowVisible != visible) {
            visible = nowVisible
            listeners.forEach { it.onStateChanged(nowVisible, if (nowVisible) height else 0) }
        }
    }

    init {
        decor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun addListener(listener: OnKeyboardStateChangedListener) {
        listeners.add(listener)
    }

    /** One listener told of each change, as a function. */
    fun setListener(listener: (visible: Boolean, height: Int) -> Unit) {
        listeners.add(object : OnKeyboardStateChangedListener {
            override fun onStateChanged(isVisible: Boolean, keyboardHeight: Int) = listener(isVisible, keyboardHeight)
        })
    }

    fun release() {
        listeners.clear()
        decor.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
