package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.layout ids. */
public final class Layouts {
    public static final int common_item_style_view = R.layout.common_item_style_view;
    public static final int common_tips_dotted_line = R.layout.common_tips_dotted_line;
}
