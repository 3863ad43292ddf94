package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.color ids. */
public final class ColorRes {
    public static final int C14 = R.color.C14;
    public static final int C3 = R.color.C3;
}
