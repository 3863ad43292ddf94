/*
 * A view holder that the item touch callbacks can drag and swipe, but it does nothing when it is
 * picked up or released.
 */
package com.obdario.sj.widget.drag;

import android.view.View;

import com.obdario.sj.base.BaseViewHolder;

import unnamed.ItemTouchHelperViewHolder;

public class DragViewHolder extends BaseViewHolder implements ItemTouchHelperViewHolder {

    public DragViewHolder(View v) {
        super(v);
    }

    @Override
    public void onItemSelected() {
        // nothing
    }

    @Override
    public void onItemClear() {
        // nothing
    }
}
