package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.layout ids. */
public final class Layouts {
    public static final int common_forward_item_view = R.layout.common_forward_item_view;
}
