package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.sj.R;

import unnamed.DensityUtils;

public final class EmptyChatView extends FrameLayout {
    public ImageView emptyImage;
    public TextView emptyDesc;

    public EmptyChatView(Context context) {
        this(context, null);
    }

    public EmptyChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public final void buildLayout() {
        TextView privateChatsView = new TextView(getContext());
        privateChatsView.setText(R.string.private_chat_title);
        privateChatsView.setTextSize(1, 16.0F);
        privateChatsView.setTextColor(getResources().getColor(R.color.C1));
        privateChatsView.setTypeface(privateChatsView.getTypeface(), 1);
        privateChatsView.setGravity(16);
        // The title bar is full width and 56dp tall. Its gravity 16 (center vertical) keeps the
        // bold 16dp text vertically centered.
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(-1, DensityUtils.dp2px(getContext(), 56.0F));
        titleLp.setMarginStart(DensityUtils.dp2px(getContext(), 16.0F));
        this.addView(privateChatsView, titleLp);
        LinearLayout emptyLayout = new LinearLayout(this.getContext());
        emptyLayout.setOrientation(1);
        FrameLayout.LayoutParams emptyLp = new FrameLayout.LayoutParams(-1, -2);
        // Gravity 17 centers the empty-state block in the frame, so it can overlap the title bar
        // when the view is short.
        emptyLp.gravity = 17;
        this.addView(emptyLayout, emptyLp);
        // The image and description are public fields, so callers can replace the picture or text
        // after the layout is built.
        this.emptyImage = new ImageView(this.getContext());
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(-1, -2);
        imageLp.gravity = 1;
        this.emptyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.emptyImage.setImageResource(R.drawable.message_list_none);
        emptyLayout.addView(this.emptyImage, imageLp);
        this.emptyDesc = new TextView(this.getContext());
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(-2, -2);
        descLp.gravity = 1;
        descLp.topMargin = DensityUtils.dp2px(this.getContext(), 16.0F);
        this.emptyDesc.setText(R.string.private_chat_no_message);
        Context context = this.getContext();
        this.emptyDesc.setTextColor(context.getResources().getColor(R.color.C2));
        this.emptyDesc.setGravity(17);
        this.emptyDesc.setTextSize(1, 13.0F);
        emptyLayout.addView(this.emptyDesc, descLp);
    }
}
