package unnamed;

import com.obdario.sj.widget.wheel.WheelView;

/** Told when a wheel is turned from one row to another. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
