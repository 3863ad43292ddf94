/*
 * Each constant copies the int id of the R.anim entry of the same name; the animation is loaded
 * from that id at run time.
 */
package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.anim ids. */
public final class AnimRes {
    public static final int slide_from_left = R.anim.slide_from_left;
    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;
    public static final int slide_to_right = R.anim.slide_to_right;
}
