/*
 * ViewHolder that caches child views by id in a SparseArray, so repeated getView calls skip
 * findViewById.
 */
package com.obdario.sj.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public <V extends View> V getView(int viewId) {
        View cacheView = this.viewCache.get(viewId);
        // A null result is never treated as cached, so ids that are missing get searched on every
        // call.
        if (cacheView != null) {
            // The cast is unchecked; a wrong type fails with ClassCastException where the caller
            // assigns the result.
            return (V) cacheView;
        } else {
            View view = rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
            return (V) view;
        }
    }

    public SparseArray<View> viewCache = new SparseArray<>();

    public BaseViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    public View rootView;
}
