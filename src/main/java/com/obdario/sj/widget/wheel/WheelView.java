/*
 * Turns the platform NumberPicker into an index picker over an adapter's texts. reload sets the
 * range to 0 through count minus one and shows the texts as the displayed values. setViewAdapter
 * runs reload and hooks it as the adapter's observer. Changes from scrolling or from
 * setCurrentItem reach every listener added with addChangingListener, as the old and new index.
 */
package com.obdario.sj.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePickerAdapter;
import unnamed.OnWheelChangedListener;

/**
 * A vertical wheel picker over a BasePickerAdapter's texts (the platform NumberPicker), telling its
 * OnWheelChangedListeners the old and new index.
 */
public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private BasePickerAdapter adapter;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            // A copy is walked so a listener can add listeners during the call.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, oldVal, newVal);
        });
    }

    public void setViewAdapter(BasePickerAdapter adapter) {
        this.adapter = adapter;
        adapter.setObserver(this::reload);
        reload();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemCount()) return;
        int old = getValue();
        setValue(index);
        // setValue does not fire the picker's own change listener, so the listeners are told here,
        // and only when the index moves.
        if (old != index) {
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        }
    }

    public int getCurrentItem() {
        return getValue();
    }

    private void reload() {
        int count = adapter.getItemCount();
        // An empty adapter still gets one blank entry, since the range needs at least one value.
        String[] texts = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) texts[i] = String.valueOf(adapter.getItemText(i));
        if (count == 0) texts[0] = "";
        // Displayed values are cleared first because the picker rejects an array shorter than its
        // range. Going from 5 items to 3 would otherwise set 3 texts while the max is still 4.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        if (getValue() > texts.length - 1) setValue(0);
    }
}
