package unnamed

import android.app.Activity

/** The keyboard watcher (KeyboardListener) with a single listener interface. */
class SoftKeyboardHelper(activity: Activity) {
    interface Listener {
        fun onChanged(open: Boolean, keyboardHeight: Int)
    }

    private val watcher = KeyboardListener(activity)

    fun setListener(listener: Listener) {
        watcher.setListener { open, height -> listener.onChanged(open, height) }
    }
}
