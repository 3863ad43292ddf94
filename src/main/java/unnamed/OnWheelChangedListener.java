package unnamed;

import com.obdario.sj.widget.wheel.WheelView;

/** Told by a WheelView when its current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
