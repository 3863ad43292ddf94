/*
 * Shows a dialog with an optional title and a list of tappable rows. Callers chain setTitle and
 * addItem to queue MenuItem entries before the dialog is created. onCreate then finds the title
 * view and the row container in the inflated layout, applies the title, and adds one row per
 * queued item. dismiss empties the queue of items.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.sj.R;
import com.obdario.sj.widget.CommonForwardItemView;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelMenuDialog extends BaseDialog {

    public String title;
    public TextView channelTitle;
    public LinearLayout channelMenuContainer;
    public final ArrayList<MenuItem> menuItems = new ArrayList<>();

    public ChannelMenuDialog(Context context) {
        super(context);
    }

    public final ChannelMenuDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public View createContentView() {
        return View.inflate(this.getContext(), R.layout.dialog_channel_menu, null);
    }

    @Override
    public void dismiss() {
        this.menuItems.clear();
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.channelTitle = (TextView) this.findViewById(R.id.channel_title);
        this.channelMenuContainer = (LinearLayout) this.findViewById(R.id.channel_menu_container);
        // With no title set, the title view keeps whatever text the layout gives it.
        String str = this.title;
        if (str != null) {
            TextView textView = this.channelTitle;
            if (textView != null) {
                textView.setText(str);
            } else {
                // This runs when the layout has no view with this id, so findViewById returned
                // null; the helper throws naming the field, and the following throw null is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("channelTitle");
                throw null;
            }
        }
        // One full-width row per menu item, 52dp high
        for (MenuItem item : this.menuItems) {
            // Rows are built in list order, so they appear in the order addItem was called.
            CommonForwardItemView forwardItemView = new CommonForwardItemView(this.getContext(), null);
            forwardItemView.setLaber(item.getTitle());
            // A MenuItem may hold a null listener, which is passed through to the row unchanged.
            forwardItemView.setOnClickListener(item.getOnClickListener());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx((this.getContext()), 52.0F));
            LinearLayout linearLayout = this.channelMenuContainer;
            if (linearLayout != null) {
                linearLayout.addView(forwardItemView, layoutParams);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("channelMenuContainer");
                throw null;
            }
        }
    }

    /**
     * Null items are rejected at once. Rows are built only in onCreate, so items added after that
     * are stored but get no row of their own. Returns this so calls can be chained.
     */
    public final ChannelMenuDialog addItem(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.menuItems.add(item);
        return this;
    }

    /**
     * Immutable pair of a required title and an optional click listener.
     */
    public static final class MenuItem {
        public final String title;
        public final View.OnClickListener onClickListener;

        public MenuItem(String title, View.OnClickListener onClickListener) {
            Intrinsics.checkNotNullParameter(title, "title");
            this.title = title;
            this.onClickListener = onClickListener;
        }

        public final View.OnClickListener getOnClickListener() {
            return this.onClickListener;
        }

        public final String getTitle() {
            return this.title;
        }
    }
}
