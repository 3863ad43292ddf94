package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Shrinks each view a little while it is pressed; clicks still go through. */
@SuppressLint("ClickableViewAccessibility")
fun Array<out View?>.setScalePressEffect() {
    for (view in this) {
        view?.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            false
        }
    }
}
