package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's Lottie animations in res/raw. */
public final class AnimationIds {
    public static final int switch_on = R.raw.switch_on;
    public static final int switch_off = R.raw.switch_off;
}
