/*
 * Callback for a fling gesture, given both motion events and the velocities along x and y.
 */
package unnamed;

import android.view.MotionEvent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface FlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
