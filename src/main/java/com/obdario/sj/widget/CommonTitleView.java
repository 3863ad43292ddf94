/*
 * A section title inflated from a layout, with a text and a line beneath it. Both start from the
 * TipsTitleView XML attributes; the line is shown unless the attribute turns it off.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Layouts;
import unnamed.Styleables;
import unnamed.TextChecks;
import unnamed.ViewIds;

public final class CommonTitleView extends FrameLayout {
  private TextView titleTV;

  public CommonTitleView(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
    View.inflate(this.getContext(), Layouts.common_tips_dotted_line, this);
    TypedArray ta =
        this.getContext().obtainStyledAttributes(attrs, Styleables.TipsTitleView);
    // Title text and line visibility are read before recycling the array, then applied through the
    // setters.
    String title = ta.getString(Styleables.TipsTitleView_tipsTitle);
    boolean lineVisible = ta.getBoolean(Styleables.TipsTitleView_tipsLineVisible, true);
    ta.recycle();
    View found = this.findViewById(ViewIds.tips_title);
    this.titleTV = (TextView) found;
    this.setTitle(title);
    this.setLineVisible(lineVisible);
  }

  public final void setTitle(@Nullable String title) {
    // Text that fails TextChecks.hasText leaves the previous title in place.
    if (TextChecks.hasText(title)) {
      TextView titleView = this.titleTV;
      if (titleView != null) {
        titleView.setText(title);
      }
    }
  }

  /**
   * Looks up the line by id on each call instead of keeping a field, so the layout must contain
   * tips_line.
   */
  private void setLineVisible(boolean visible) {
    View line;
    if (visible) {
      line = this.findViewById(ViewIds.tips_line);
      line.setVisibility(View.VISIBLE);
    } else {
      line = this.findViewById(ViewIds.tips_line);
      line.setVisibility(View.GONE);
    }
  }
}
