/*
 * Builds the empty state of the friends list in code: a FindFriendsHeader card at the top and,
 * centered in the frame, a column with an illustration, a description and an add-friend button.
 * Pressing the button opens AddFriendActivity from this view's context and then sends a click
 * event under the friends analytics key. The three inner views are public fields, so callers can
 * alter them after construction. buildLayout runs once from the constructors.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.sj.R;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.friends.activity.AddFriendActivity;

import unnamed.Analytics;
import unnamed.DensityUtils;
import unnamed.DrawableUtils;
import unnamed.EventBuilder;
import unnamed.ViewUtilsKt;

public final class EmptyFriendView extends FrameLayout {
    public ImageView emptyImage;
    public TextView emptyDesc;
    public TextView emptyButton;

    public EmptyFriendView(Context context) {
        this(context, null);
    }

    public EmptyFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public final void buildLayout() {
        Context headerContext = this.getContext();
        FindFriendsHeader it = new FindFriendsHeader(headerContext, null);
        // The header card is full width and 67dp tall, with 20dp left and right margins and a 12dp
        // top margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this.getContext(), 67.0F));
        int sideMargin = DensityUtils.dp2px(this.getContext(), 20.0F);
        layoutParams.setMargins(sideMargin, DensityUtils.dp2px(this.getContext(), 12.0F), sideMargin, 0);
        this.addView(it, layoutParams);
        Context viewContext = this.getContext();
        LinearLayout emptyLayout = new LinearLayout(viewContext);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams emptyLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The column is centered in the whole frame, not placed below the header, so the two are
        // laid out independently.
        emptyLp.gravity = Gravity.CENTER;
        this.addView(emptyLayout, emptyLp);
        viewContext = this.getContext();
        this.emptyImage = new ImageView(viewContext);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // sideMargin is reused: from here on it holds 24dp. The image margins and the button's
        // side margins at the end of this method both read this value, so moving or changing this
        // line shifts both.
        sideMargin = DensityUtils.dp2px(this.getContext(), 24.0F);
        imageLp.setMarginStart(sideMargin);
        imageLp.setMarginEnd(sideMargin);
        imageLp.gravity = Gravity.CENTER_HORIZONTAL;
        this.emptyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.emptyImage.setImageResource(R.drawable.friends_add_friend_pic);
        emptyLayout.addView(this.emptyImage, imageLp);
        viewContext = this.getContext();
        this.emptyDesc = new TextView(viewContext);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.gravity = Gravity.CENTER_HORIZONTAL;
        // A 24dp gap separates the description from the image.
        descLp.topMargin = DensityUtils.dp2px(this.getContext(), 24.0F);
        this.emptyDesc.setText(R.string.empty_friend);
        Context resContext = this.getContext();
        this.emptyDesc.setTextColor(resContext.getResources().getColor(R.color.C2));
        this.emptyDesc.setGravity(Gravity.CENTER);
        this.emptyDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        emptyLayout.addView(this.emptyDesc, descLp);
        viewContext = this.getContext();
        this.emptyButton = new TextView(viewContext);
        // The button fills the column width minus its 24dp side margins and is 44dp tall.
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this.getContext(), 44.0F));
        resContext = this.getContext();
        this.emptyButton.setTextColor(resContext.getResources().getColor(R.color.white));
        this.emptyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.emptyButton.setGravity(Gravity.CENTER);
        this.emptyButton.setText(R.string.private_chat_add_friend);
        // Uses background color C14, with 4 passed as the radius argument to createRoundDrawable.
        this.emptyButton.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(this.getContext(), R.color.C14, 4.0F));
        this.emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The activity is started before the analytics event is built, so the event is
                // sent after the navigation request.
                Intent intent = new Intent(
                   EmptyFriendView.this.getContext(),
                   AddFriendActivity.class
                );
                EmptyFriendView.this.getContext().startActivity(intent);
                EventBuilder event = Analytics.instance.event(EventKey.zmsj_firends);
                event.setAction("click");
                event.setLabel("add_fiends");
                event.send();
            }
        });
        View[] views = new View[1];
        views[0] = this.emptyButton;
        // The button is passed in a one-element array, together with a callback that does nothing
        // and returns Unit.
        ViewUtilsKt.setColorFilterOnTouches(views, v -> kotlin.Unit.INSTANCE);
        // The 44dp top margin puts a wide gap between the description and the button.
        int margin = DensityUtils.dp2px(this.getContext(), 44.0F);
        buttonLp.setMargins(sideMargin, margin, sideMargin, 0);
        emptyLayout.addView(this.emptyButton, buttonLp);
    }
}
