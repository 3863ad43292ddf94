/*
 * A header frame built in code that holds one bold, centred invite-member button with a rounded
 * background. The constructor builds it, and the getter exposes it so the owner can attach a click
 * handler.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdario.sj.R;

import unnamed.DensityUtils;
import unnamed.DrawableUtils;
import unnamed.ViewUtilsKt;

public final class ChannelListHeader extends FrameLayout {
  /**
   * Assigned in initViews during construction, so it is set once a constructor returns.
   */
  @NonNull
  private TextView inviteMemberBtn;

  public ChannelListHeader(@NonNull Context context) {
    this(context, null);
  }

  public ChannelListHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.initViews();
  }

  /**
   * Each call creates and adds a new button and points the field at it; the constructors call it
   * once.
   */
  public final void initViews() {
    this.inviteMemberBtn = new TextView(this.getContext());
    TextView view = this.inviteMemberBtn;
    view.setText(R.string.server_invite_member);
    view.setTypeface(view.getTypeface(), Typeface.BOLD);
    // Size is in dp units, so it does not follow the user's font scale.
    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
    view.setTextColor(this.getResources().getColor(R.color.white));
    view.setGravity(Gravity.CENTER);
    // The background uses colour resource C14 with a corner value of 4.
    view.setBackground(
        DrawableUtils.createRoundDrawable(
            this.getContext(), R.color.C14, (float) 4));
    // Width is MATCH_PARENT and the height is 30 dp. Margins are 12 dp on the sides and top and
    // 10 dp at the bottom.
    LayoutParams lp =
        new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this.getContext(), (float) 30));
    lp.topMargin = DensityUtils.dp2px(this.getContext(), (float) 12);
    lp.bottomMargin = DensityUtils.dp2px(this.getContext(), (float) 10);
    lp.leftMargin = DensityUtils.dp2px(this.getContext(), (float) 12);
    lp.rightMargin = DensityUtils.dp2px(this.getContext(), (float) 12);
    View[] views = new View[]{this.inviteMemberBtn};
    // The callback given here does nothing but return Unit.
    ViewUtilsKt.setColorFilterOnTouches(views, v -> kotlin.Unit.INSTANCE);
    // Adding with lp applies the 30 dp height and the margins set above.
    this.addView(this.inviteMemberBtn, lp);
  }

  @NonNull
  public final TextView getInviteMemberBtn() {
    return inviteMemberBtn;
  }
}
