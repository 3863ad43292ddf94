package com.obdario.sj.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import unnamed.BasePickerAdapter;
import unnamed.OnWheelChangedListener;

/**
 * A vertical wheel of the adapter's texts; scrolling it to another row tells the changing
 * listeners the old and new positions.
 */
public class WheelView extends NumberPicker {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setViewAdapter(BasePickerAdapter adapter) {
        adapter.setObserver(() -> setViewAdapter(adapter));
        int count = adapter.getItemCount();
        String[] texts = new String[Math.max(1, count)];
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(adapter.getItemText(i));
        }
        if (count == 0) {
            texts[0] = "";
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        setOnValueChangedListener((picker, oldValue, newValue) -> listener.onChanged(this, oldValue, newValue));
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setCurrentItem(int index, boolean animated) {
        setValue(index);
    }
}
