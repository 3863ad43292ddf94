/*
 * Builds a horizontal divider row: an optional icon, a 12dp title in color C3, and a 1dp dotted
 * line that takes the rest of the row. All views are created in the constructor. Afterwards only
 * the title text can change, through setDividerTitle.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.sj.R;

import unnamed.DensityUtils;

public final class FriendTypeDivider extends LinearLayout {
    public final TextView titleView;
    /**
     * Read only inside the constructor, so whether the icon exists and how far the title is
     * indented are fixed when the view is built. Assigning it later changes nothing on screen.
     */
    public boolean showIcon;

    public FriendTypeDivider(Context context) {
        this(context, null);
    }

    public FriendTypeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        if (this.showIcon) {
            ImageView iconView = new ImageView(context);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLp.gravity = Gravity.CENTER_VERTICAL;
            iconLp.setMarginStart(DensityUtils.dp2px(context, 20.0F));
            iconView.setImageResource(R.drawable.common_open);
            this.addView(iconView, iconLp);
        }

        this.titleView = new TextView(context);
        this.titleView.setTextColor(this.getResources().getColor(R.color.C3));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_VERTICAL;
        // The title sits 12dp after the icon, or 20dp from the start edge without one, which is
        // the same inset the icon itself uses.
        if (this.showIcon) {
            titleLp.setMarginStart(DensityUtils.dp2px(context, 12.0F));
        } else {
            titleLp.setMarginStart(DensityUtils.dp2px(context, 20.0F));
        }

        this.addView(this.titleView, titleLp);
        View lineView = new View(context);
        // With parent width inside a horizontal row, the line fills the space left after the icon
        // and title, minus its 12dp and 20dp margins.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 1.0F));
        lineLp.gravity = Gravity.CENTER_VERTICAL;
        lineLp.setMarginStart(DensityUtils.dp2px(context, 12.0F));
        lineLp.setMarginEnd(DensityUtils.dp2px(context, 20.0F));
        // A software layer is used because hardware rendering does not draw dashed strokes on
        // every API level.
        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineView.setBackgroundResource(R.drawable.c11_dotted_line);
        this.addView(lineView, lineLp);
    }

    public final void setDividerTitle(String title) {
        this.titleView.setText(title);
    }
}
