/*
 * A settings-style row inflated from a layout. It shows a label, an optional value text, an arrow,
 * and a highlight text that takes the value's place while set. Label and value start from the
 * SettingItemView XML attributes.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdario.sj.R;
import unnamed.ViewIds;

public final class CommonForwardItemView extends FrameLayout {
  private ImageView arrowIV;
  private TextView labelTV;
  private TextView valueTV;
  private TextView highLightTV;


  /**
   * The only constructor takes attributes, so the view is meant to be built from XML.
   */
  public CommonForwardItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    View.inflate(this.getContext(), R.layout.common_forward_item_view, this);
    TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
    String laber = ta.getString(R.styleable.SettingItemView_laber);
    String value = ta.getString(R.styleable.SettingItemView_value);
    // The TypedArray is recycled once both strings are read; nothing reads it after this.
    ta.recycle();
    // The layout must contain these ids with these view types, or the casts and later setters
    // fail.
    View found = this.findViewById(ViewIds.common_forward_laber_tv);
    this.labelTV = (TextView) found;
    found = this.findViewById(ViewIds.common_forward_arrow_iv);
    this.arrowIV = (ImageView) found;
    found = this.findViewById(ViewIds.common_forward_value_tv);
    this.valueTV = (TextView) found;
    found = this.findViewById(ViewIds.common_forward_highlight_tv);
    this.highLightTV = (TextView) found;
    this.setLaber(laber);
    this.setValueText(value);
    // The highlight starts GONE until setHighlight gets text.
    this.highLightTV.setVisibility(View.GONE);
  }

  public final void setLaber(@Nullable String laberText) {
    this.labelTV.setText(laberText);
  }

  /**
   * A null or empty string hides the value view instead of showing a blank.
   */
  public final void setValueText(@Nullable String valueStr) {
    if (!TextUtils.isEmpty(valueStr)) {
      this.valueTV.setVisibility(View.VISIBLE);
      this.valueTV.setText(valueStr);
    } else {
      this.valueTV.setVisibility(View.GONE);
    }
  }

  /**
   * Takes View.VISIBLE, INVISIBLE or GONE and passes it to the arrow unchanged.
   */
  public final void setForwardVisibility(int visibility) {
    this.arrowIV.setVisibility(visibility);
  }

  /**
   * Non-empty text hides the value and shows the highlight. Empty text shows the value again, even
   * if setValueText had hidden it; for example, setValueText(null) then setHighlight("") shows an
   * empty value view.
   */
  public final void setHighlight(@NonNull String highlight) {
    if (!TextUtils.isEmpty(highlight)) {
      this.valueTV.setVisibility(View.GONE);
      this.highLightTV.setVisibility(View.VISIBLE);
      this.highLightTV.setText(highlight);
    } else {
      this.valueTV.setVisibility(View.VISIBLE);
      this.highLightTV.setVisibility(View.GONE);
    }
  }
}
