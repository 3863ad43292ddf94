package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.layout ids for the dialogs in unnamed/. */
public final class LayoutConstants {
    public static final int layout_confirm_dialog = R.layout.layout_confirm_dialog;
    public static final int item_recycler_list_dialog = R.layout.item_recycler_list_dialog;
    public static final int layout_bottom_list_dialog = R.layout.layout_bottom_list_dialog;
    public static final int layout_bottom_picker_dialog = R.layout.layout_bottom_picker_dialog;
}
