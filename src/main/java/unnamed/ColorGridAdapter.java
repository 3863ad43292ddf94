/*
 * Shows the colour picker's preset colours as 36 dp swatch cells and remembers which one is
 * selected. Tapping a cell moves the selection, redraws every cell so the old and new swatches
 * change their inset, then reports the colour to the listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.AbsListView;

import com.obdario.sj.widget.RoundImageView;

/** The preset colour swatches of the colour picker; a tap selects one and reports it. */
public final class ColorGridAdapter extends BaseAdapter {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener listener;
    private final int[] colors;
    /**
     * Index into colors of the highlighted swatch; a value outside the array highlights nothing.
     */
    private int selected;
    private final int borderDp;

    public ColorGridAdapter(OnColorSelectedListener listener, int[] colors, int selected, int borderDp) {
        this.listener = listener;
        this.colors = colors;
        this.selected = selected;
        this.borderDp = borderDp;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundImageView view = convertView instanceof RoundImageView
                ? (RoundImageView) convertView : new RoundImageView(parent.getContext());
        int size = DensityUtils.dpToPx(parent.getContext(), 36f);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // The selected swatch is inset by borderDp × 3 dp on each side, so borderDp 2 gives 6 dp
        // of padding. Other swatches get 0, which also clears the inset on a recycled view.
        int border = position == selected ? DensityUtils.dpToPx(parent.getContext(), borderDp * 3f) : 0;
        view.setPadding(border, border, border, border);
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(colors[position]));
        // The listener is set again on each bind, so it captures the position this view now shows.
        view.setOnClickListener(v -> {
            selected = position;
            notifyDataSetChanged();
            listener.onColorSelected(colors[position]);
        });
        return view;
    }
}
