package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.style ids. */
public final class StyleIds {
    public static final int dialog = R.style.dialog;
}
