/*
 * Builds a card that inflates layout_find_friends_header into itself and gives itself a rounded
 * C10 background with radius 6. It passes black_4 and a callback that does nothing to
 * setColorFilterOnTouch, and its click listener is a FindContactsClickListener built with the same
 * context.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.obdario.sj.R;

import unnamed.DrawableUtils;
import unnamed.ViewUtilsKt;

public final class FindFriendsHeader extends ConstraintLayout {
    public FindFriendsHeader(Context context) {
        // Delegates with null attributes so both constructors build the same card.
        this(context, null);
    }

    public FindFriendsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_find_friends_header, this, true);
        float radius = 6.0F;
        this.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(context, R.color.C10, radius));
        int pressColor = ContextCompat.getColor(context, R.color.black_4);
        ViewUtilsKt.setColorFilterOnTouch(this, pressColor, v -> kotlin.Unit.INSTANCE);
        this.setOnClickListener(new FindContactsClickListener(context));
    }
}
