/*
 * A rounded list row inflated from a layout, with a title, a value text, a right icon and a right
 * colour-swatch image. All of them start from the CommonItemStyleView XML attributes. The setters
 * can change each part later. Resource ids of 0 and empty strings are ignored, so parts left unset
 * keep the layout's own look.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.obdario.sj.widget.round.RoundRelativeLayout;

import unnamed.Layouts;
import unnamed.Styleables;
import unnamed.ViewIds;

public final class CommonItemStyleView extends RoundRelativeLayout {
  private TextView titleTV;
  private ImageView iconIV;
  private TextView valueTV;
  /**
   * Shows a solid colour, always as a ColorDrawable, set from either a resource or a colour
   * string.
   */
  private RoundImageView rightImageView;
  private ImageView imageView;

  /**
   * Defaults: the value is visible, the right icon is visible, and the right image is hidden.
   * Resource ids default to 0, which means not set.
   */
  public CommonItemStyleView(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
    View.inflate(this.getContext(), Layouts.common_item_style_view, this);
    TypedArray ta =
        this.getContext().obtainStyledAttributes(attrs, Styleables.CommonItemStyleView);
    String title = ta.getString(Styleables.CommonItemStyleView_itemTitle);
    int titleColorRes = ta.getResourceId(Styleables.CommonItemStyleView_itemTitleColor, 0);
    String value = ta.getString(Styleables.CommonItemStyleView_itemValue);
    int valueColorRes = ta.getResourceId(Styleables.CommonItemStyleView_itemValueColor, 0);
    boolean valueVisible = ta.getBoolean(Styleables.CommonItemStyleView_itemValueVisible, true);
    int rigImgRes = ta.getResourceId(Styleables.CommonItemStyleView_itemRightImg, 0);
    boolean rigImgVisible = ta.getBoolean(Styleables.CommonItemStyleView_itemRightImgVisible, false);
    int rigIconRes = ta.getResourceId(Styleables.CommonItemStyleView_itemRightIcon, 0);
    boolean rigIconVisible = ta.getBoolean(Styleables.CommonItemStyleView_itemRightIconVisible, true);
    // Recycled before any view lookups; every attribute is already copied into locals.
    ta.recycle();
    View found = this.findViewById(ViewIds.tv_item_title);
    this.titleTV = (TextView) found;
    found = this.findViewById(ViewIds.iv_item_icon);
    this.iconIV = (ImageView) found;
    found = this.findViewById(ViewIds.tv_item_value);
    this.valueTV = (TextView) found;
    found = this.findViewById(ViewIds.riv_img);
    this.rightImageView = (RoundImageView) found;
    found = this.findViewById(ViewIds.iv_img);
    this.imageView = (ImageView) found;
    // The right image's visibility is applied last, after its colour, so a hidden swatch still
    // gets its colour.
    this.setTitle(title);
    this.setTitleColorRes(titleColorRes);
    this.setValue(value);
    this.setValueColorRes(valueColorRes);
    this.setValueVisible(valueVisible);
    this.setRightIcon(rigIconRes);
    this.setRightIconVisible(rigIconVisible);
    this.setRightImage(rigImgRes);
    this.setRightImageVisible(rigImgVisible);
  }

  /**
   * Null or empty leaves the current title, so this setter cannot clear it.
   */
  public final void setTitle(@Nullable String titleStr) {
    if (!TextUtils.isEmpty(titleStr)) {
      TextView titleView = this.titleTV;
      titleView.setText(titleStr);
    }
  }

  /**
   * A string Color.parseColor rejects falls back to opaque black.
   */
  public final void setTitleColorStr(@NonNull String colorStr) {
    TextView titleView = this.titleTV;
    int color;
    try {
      // A valid string such as "#80FF0000" gives semi-transparent red.
      color = Color.parseColor(colorStr);
    } catch (Throwable ignored) {
      color = Color.BLACK;
    }

    titleView.setTextColor(color);
  }

  /**
   * Resolves the colour without a theme; 0 means no attribute was given, and the colour is left as
   * is.
   */
  private void setTitleColorRes(int colorRes) {
    if (colorRes != 0) {
      int color = ResourcesCompat.getColor(this.getResources(), colorRes, null);
      TextView titleView = this.titleTV;
      titleView.setTextColor(color);
    }
  }

  /**
   * Like setTitle, empty input keeps the old text, so this setter cannot clear the value.
   */
  public final void setValue(@Nullable String valueStr) {
    if (!TextUtils.isEmpty(valueStr)) {
      TextView valueView = this.valueTV;
      valueView.setText(valueStr);
    }
  }

  @Nullable
  public final String getValue() {
    return this.valueTV.getText().toString();
  }

  private final void setValueColorRes(int colorRes) {
    if (colorRes != 0) {
      int color = ResourcesCompat.getColor(this.getResources(), colorRes, null);
      TextView valueView = this.valueTV;
      valueView.setTextColor(color);
    }
  }

  public final void setValueVisible(boolean visible) {
    if (visible) {
      TextView valueView = this.valueTV;
      valueView.setVisibility(View.VISIBLE);
    } else {
      TextView valueView = this.valueTV;
      valueView.setVisibility(View.GONE);
    }
  }

  /**
   * Controls iconIV: true sets VISIBLE, false sets GONE.
   */
  public final void setRightIconVisible(boolean visible) {
    if (visible) {
      ImageView iconView = this.iconIV;
      iconView.setVisibility(View.VISIBLE);
    } else {
      ImageView iconView = this.iconIV;
      iconView.setVisibility(View.GONE);
    }
  }

  public final void setRightImageVisible(boolean visible) {
    if (visible) {
      RoundImageView rightImage = this.rightImageView;
      rightImage.setVisibility(View.VISIBLE);
    } else {
      RoundImageView rightImage = this.rightImageView;
      rightImage.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the drawable as the background, not the image source, so it is drawn to fill the view's
   * bounds. 0 keeps the current one.
   */
  public final void setRightIcon(int iconRes) {
    if (iconRes != 0) {
      Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), iconRes, null);
      ImageView iconView = this.iconIV;
      iconView.setBackground(drawable);
    }
  }

  /**
   * Takes strings such as "#FF0000" for opaque red. A string that fails to parse only prints a
   * stack trace and keeps the previous swatch.
   */
  public final void setRightImageColor(@NonNull String colorStr) {
    try {
      ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorStr));
      RoundImageView rightImage = this.rightImageView;
      rightImage.setImageDrawable(colorDrawable);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * The argument is a colour resource, not a drawable, and it is wrapped in a ColorDrawable; 0 is
   * ignored.
   */
  public final void setRightImage(int colorRes) {
    if (colorRes != 0) {
      int color = ResourcesCompat.getColor(this.getResources(), colorRes, null);
      ColorDrawable colorDrawable1 = new ColorDrawable(color);
      RoundImageView rightImage = this.rightImageView;
      rightImage.setImageDrawable(colorDrawable1);
    }
  }

  /**
   * Insets the colour swatch inside its box.
   */
  public final void setItemPadding(int left, int top, int right, int bottom) {
    this.rightImageView.setPadding(left, top, right, bottom);
  }
}
