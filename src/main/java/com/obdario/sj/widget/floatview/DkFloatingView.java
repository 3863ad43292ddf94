/*
 * A floating magnet view whose inflated layout is split into tap targets, keyed by the id of each
 * leaf view. After setOnClickListener has run, short taps that the parent class forwards through
 * onMagnetTouch are tested against the stored rectangles, and the id of the first match goes to
 * the region listener. Until the posted collection has run, no regions exist and taps are not
 * forwarded.
 */
package com.obdario.sj.widget.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import unnamed.FloatingViewProvider;
import unnamed.MagnetViewListener;

@SuppressLint("ViewConstructor")
public class DkFloatingView extends FloatingMagnetView implements MagnetViewListener, FloatingViewProvider {

    /**
     * Maps each leaf view id to its rectangle in this frame's coordinates. It is filled by
     * collectRegions.
     */
    public final HashMap<Integer, Region> regions = new HashMap<>();

    public final View contentView;

    public OnRegionClickListener regionListener;

    public interface OnRegionClickListener {
        void onRegionClick(@IdRes int idRes);
    }

    public DkFloatingView(@NonNull Context context, @LayoutRes int contentViewRes, ViewGroup.LayoutParams params) {
        super(context, null);
        contentView = FrameLayout.inflate(context, contentViewRes, this);
        // Without explicit params, getParams places the view at the bottom start with 100 px left
        // and bottom margins.
        setLayoutParams(params == null ? getParams() : params);
    }

    private LayoutParams getParams() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.setMargins(100, params.topMargin, params.rightMargin, 100);
        return params;
    }

    @Override
    public View getContainerView() {
        return this;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public void setOnClickListener(@Nullable OnRegionClickListener listener) {
        regionListener = listener;
        // Posted so that the views have been laid out first, because before layout their drawing
        // rectangles are empty. The regions are rebuilt on every call, and only after that is this
        // view hooked up to receive taps.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                regions.clear();
                collectRegions(contentView);
                setMagnetViewListener(DkFloatingView.this);
            }
        });
    }

    /**
     * Every view is made non-clickable so touches fall through to this frame. Rectangles are in
     * this frame's coordinates, as touches are, however deep the leaf sits. Leaves sharing an id,
     * including views with no id, overwrite each other, and the last one visited wins.
     */
    public final void collectRegions(View v) {
        if (null == v) return;
        if (v instanceof ViewGroup) {
            v.setClickable(false);
            ViewGroup vg = (ViewGroup) v;
            int child = vg.getChildCount();
            for (int i = 0; i < child; i++) {
                collectRegions(vg.getChildAt(i));
            }
        } else {
            v.setClickable(false);
            Rect rect = new Rect();
            v.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(v, rect);
            Region region = new Region(rect);
            regions.put(v.getId(), region);
        }
    }

    @Override
    public void onMagnetTouch(MotionEvent e) {
        // HashMap order is unspecified, so where rectangles overlap, the reported id is not fixed.
        // At most one id is reported per tap.
        for (HashMap.Entry<Integer, Region> entry : regions.entrySet()) {
            // The event was delivered to this frame, so its coordinates are in the same space as
            // the stored rectangles.
            boolean isContains = entry.getValue().contains((int) e.getX(), (int) e.getY());
            if (isContains) {
                if (null != regionListener) {
                    regionListener.onRegionClick(entry.getKey());
                }
                break;
            }
        }
    }

}
