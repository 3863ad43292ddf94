package unnamed;

import com.obdario.sj.R;

/** Plain aliases for R.font values. */
public final class Fonts {
    public static final int d_din_bold = R.font.d_din_bold;
}
