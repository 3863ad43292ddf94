/*
 * Dims a touched view to half opacity while pressed and restores it on release or cancel, never
 * consuming the event.
 */
package unnamed

import android.view.MotionEvent
import android.view.View

object TouchAlphaListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> v.alpha = 1f
        }
        return false
    }
}
