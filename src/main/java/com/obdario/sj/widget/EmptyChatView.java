/*
 * Builds the empty state for the private chat list entirely in code: a title bar pinned to the top
 * of a frame and, centered in the frame, a column with an illustration above a short description.
 * The constructors build the layout once. The image and description views are public fields, so
 * callers can change what the empty state shows after construction.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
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
        // Delegates with null attributes so both constructors run buildLayout exactly once.
        this(context, null);
    }

    public EmptyChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    /**
     * Adds children without removing any, so each extra call stacks another title bar and column
     * on top of the first.
     */
    public final void buildLayout() {
        TextView privateChatsView = new TextView(getContext());
        privateChatsView.setText(R.string.private_chat_title);
        privateChatsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        privateChatsView.setTextColor(getResources().getColor(R.color.C1));
        privateChatsView.setTypeface(privateChatsView.getTypeface(), Typeface.BOLD);
        privateChatsView.setGravity(Gravity.CENTER_VERTICAL);
        // The title bar is full width and 56dp tall. Its CENTER_VERTICAL gravity keeps the
        // bold 16dp text vertically centered.
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 56.0F));
        // Indents the title 16dp from the start edge, which follows the layout direction.
        titleLp.setMarginStart(DensityUtils.dp2px(getContext(), 16.0F));
        this.addView(privateChatsView, titleLp);
        LinearLayout emptyLayout = new LinearLayout(this.getContext());
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams emptyLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity.CENTER centers the empty-state block in the frame, so it can overlap the title bar
        // when the view is short.
        emptyLp.gravity = Gravity.CENTER;
        this.addView(emptyLayout, emptyLp);
        this.emptyImage = new ImageView(this.getContext());
        // The image box spans the full width of the column. With FIT_CENTER the drawable is scaled
        // to fit inside that box and is centered.
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLp.gravity = Gravity.CENTER_HORIZONTAL;
        this.emptyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.emptyImage.setImageResource(R.drawable.message_list_none);
        emptyLayout.addView(this.emptyImage, imageLp);
        this.emptyDesc = new TextView(this.getContext());
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.gravity = Gravity.CENTER_HORIZONTAL;
        // Leaves a 16dp gap between the illustration and the description.
        descLp.topMargin = DensityUtils.dp2px(this.getContext(), 16.0F);
        this.emptyDesc.setText(R.string.private_chat_no_message);
        Context context = this.getContext();
        this.emptyDesc.setTextColor(context.getResources().getColor(R.color.C2));
        // Centered gravity keeps every line centered if the description wraps.
        this.emptyDesc.setGravity(Gravity.CENTER);
        this.emptyDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        emptyLayout.addView(this.emptyDesc, descLp);
    }
}
