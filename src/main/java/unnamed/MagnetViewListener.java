package unnamed;

import android.view.MotionEvent;

/** Told of each touch on a FloatingMagnetView. */
public interface MagnetViewListener {
    void onMagnetTouch(MotionEvent e);
}
