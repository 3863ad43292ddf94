package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.styleable entries. */
public final class Styleables {
    public static final int[] SettingItemView = R.styleable.SettingItemView;
    public static final int SettingItemView_laber = R.styleable.SettingItemView_laber;
    public static final int SettingItemView_value = R.styleable.SettingItemView_value;
}
