/*
 * A RecyclerView that tells an attached panel-switch helper to reset whenever a touch starts or
 * ends on it. It then handles the touch as usual. The helper is optional and set from outside.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger;
import com.effective.android.panel.PanelSwitchHelper;

public final class AutoHidePanelRecyclerView extends RecyclerView {
  @Nullable
  private PanelSwitchHelper panelSwitchHelper;

  public AutoHidePanelRecyclerView(@NonNull Context context) {
    this(context, null, 0);
  }

  public AutoHidePanelRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoHidePanelRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public final void layoutContent(boolean changed, int l, int t, int r, int b) {
    // Exposes the protected onLayout, so outside code can run a layout pass with the given bounds.
    this.onLayout(changed, l, t, r, b);
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent e) {
    Logger.log("AutoHidePanelRecyclerView", new Object[]{e});
    // Touch down or up hides the panel
    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_DOWN) {
      // Reads the field once into a local, so the null check and the call use the same reference.
      PanelSwitchHelper helper = panelSwitchHelper;
      if (helper != null) {
        helper.resetState();
      }
    }

    // Always delegates, so scrolling and child touches keep working; the return value is the
    // superclass's.
    return super.onTouchEvent(e);
  }

  public final void setPanelSwitchHelper(@Nullable PanelSwitchHelper helper) {
    this.panelSwitchHelper = helper;
  }
}
