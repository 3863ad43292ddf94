/*
 * Shows a wheel of PickerItem titles with cancel and confirm buttons and reports the chosen
 * position to an OnPickListener. onCreate clamps the starting index and fills the WheelView
 * through PickerAdapter. A change listener then keeps selectedIndex in step with the wheel. Only
 * the positive button passes selectedIndex to the listener, and both buttons dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.sj.widget.wheel.WheelView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * 底部选择对话框
 *
 */
public final class BottomPickerDialog extends BaseDialog {

    /**
     * PickerAdapter holds the same list, so the wheel rows are exactly these items' titles in list
     * order.
     */
    public final List<PickerItem> items;
    public final OnPickListener listener;
    /**
     * Requested start position, which onCreate overwrites with its clamped value.
     */
    public int initialIndex;

    /**
     * Wheel position most recently reported. It is written by the change listener and by onCreate,
     * and read only when the positive button is pressed.
     */
    public int selectedIndex;

    public BottomPickerDialog(Context context, List<PickerItem> items, int initialIndex, OnPickListener listener) {
        super(context);
        Intrinsics.checkNotNullParameter(items, "mList");
        Intrinsics.checkNotNullParameter(listener, "l");
        this.items = items;
        this.initialIndex = initialIndex;
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), LayoutConstants.layout_bottom_picker_dialog, null);
    }

    public final OnPickListener getListener() {
        return listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An index not below items.size() becomes 0, and an empty list always gives 0. For
        // example, with 3 items a requested 5 becomes 0, while 2 stays 2.
        initialIndex = initialIndex < items.size() ? items.isEmpty() ? 0 : initialIndex : 0;
        WheelView wheelView = findViewById(ViewIdConstants.wheel_view);
        PickerAdapter adapter = new PickerAdapter(wheelView.getContext(), items);
        wheelView.setViewAdapter(adapter);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public final void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
        // Assigned directly rather than left to the listener, so it holds the start position
        // whether or not setCurrentItem notifies listeners.
        selectedIndex = initialIndex;
        wheelView.setCurrentItem(initialIndex, false);

        TextView negativeButton = findViewById(ViewIdConstants.neg_btn);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BottomPickerDialog.this.dismiss();
            }
        });
        TextView positiveButton = findViewById(ViewIdConstants.pos_btn);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Passes the wheel position, which is an index into items, not the PickerItem's
                // own index field.
                listener.onPicked(selectedIndex);
                dismiss();
            }
        });
    }

    /**
     * Feeds the WheelView: the row count is the list size, and row i shows the title of
     * items.get(i).
     */
    public static final class PickerAdapter extends BasePickerAdapter {

        public final List<PickerItem> items;

        public PickerAdapter(Context context, List<PickerItem> items) {
            super(context);
            Intrinsics.checkNotNullParameter(items, "mList");
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            return items.get(index).getTitle();
        }
    }

    public interface OnPickListener {

        void onPicked(int index);
    }

    /**
     * Immutable holder in which only the title is shown by the adapter. equals and hashCode both
     * use all three fields, so items that match on title, index and value are interchangeable as
     * map or set keys.
     */
    public static final class PickerItem {
        public final String title;
        public final int index;
        public final String value;

        public PickerItem(String title, int index, String value) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(value, "value");
            this.title = title;
            this.index = index;
            this.value = value;
        }

        public final String getTitle() {
            return this.title;
        }


        public final String getValue() {
            return this.value;
        }

        public String toString() {
            return "BasePickerBean(title=" + this.title + ", index=" + this.index + ", value=" + this.value + ")";
        }

        public int hashCode() {
            String str = this.title;
            // Computed as (titleHash * 31 + index) * 31 + valueHash, with a null string counting
            // as 0.
            int hashCode = ((((str != null ? str.hashCode() : 0) * 31) + this.index) * 31) + (this.value != null ? this.value.hashCode() : 0);
            return hashCode;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof PickerItem) {
                    PickerItem basePickerBean = (PickerItem) obj;
                    if (Intrinsics.areEqual(this.title, basePickerBean.title)) {
                        if (this.index == basePickerBean.index
                                && Intrinsics.areEqual(this.value, basePickerBean.value)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }
    }
}
