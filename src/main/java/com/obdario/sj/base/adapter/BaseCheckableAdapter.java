/*
 * Keeps a check state for each row of a BaseQuickAdapter list, keyed by the row's index in the
 * data list with header views left out. Subclasses supply each row's CompoundButton. convert shows
 * the state from checkedItems, writes user toggles back and then calls checkedListener. selectAll
 * and getCheckedItems fill and read the same map.
 */
package com.obdario.sj.base.adapter;

import android.util.SparseArray;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCheckableAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    /**
     * Keys are data positions and values are the item at that position when it was checked;
     * SparseArray keeps its keys sorted.
     */
    public SparseArray<T> checkedItems = new SparseArray<>();
    public CheckedChangeListener checkedListener;

    public BaseCheckableAdapter(int layoutId) {
        super(layoutId);
    }

    /**
     * Returning null skips all check handling for that row in convert.
     */
    public abstract CompoundButton getCheckBox(@NonNull V holder);

    public int getCheckedCount() {
        return checkedItems.size();
    }

    @SuppressWarnings("unchecked")
    public void selectAll() {
        List<T> list = getData();
        // An empty list leaves the map untouched and skips the redraw.
        if(!list.isEmpty()){
            for (int i = 0; i <list.size() ; i++) {
                checkedItems.put(i, getItem(i));
            }
            // Rebinding every row lets convert show the new checked state; checkedListener is not
            // called here.
            notifyDataSetChanged();
        }
    }

    public List<T> getCheckedItems() {
        List<T> list = new ArrayList<>(checkedItems.size());
        // Items come out in ascending position order, because SparseArray walks its keys sorted.
        for (int i = 0; i < checkedItems.size(); i++) {
            list.add(checkedItems.valueAt(i));
        }

        return list;
    }

    @Override
    public void convert(@NonNull V helper, @NonNull T t) {
        CompoundButton checkBox = getCheckBox(helper);
        if (checkBox != null) {
            // position relative to the data list, without header views
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();

            // Clearing the listener first stops setChecked on a recycled row from firing the old
            // binding's listener and editing checkedItems.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedItems.indexOfKey(position) >= 0);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the toggle happens, so it matches the holder's
                    // current row; with one header, layout position 3 gives data index 2.
                    int adapterPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
                    if (isChecked) {
                        checkedItems.put(adapterPosition, getItem(adapterPosition));
                    } else {
                        checkedItems.remove(adapterPosition);
                    }
                    if (checkedListener != null) {
                        checkedListener.onItemChecked(adapterPosition, isChecked);
                    }
                }
            });
        }
    }

    public void setCheckedListener(CheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface CheckedChangeListener {
        void onItemChecked(int position, boolean checked);
    }
}
