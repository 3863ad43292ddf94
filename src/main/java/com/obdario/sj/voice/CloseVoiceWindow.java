/*
 * Builds a fixed-style text view: a black strip 120 dp tall at half opacity, with the close-window
 * string in white, centred horizontally at the bottom above 16 dp of padding. Both short
 * constructors end in the two-argument one, where all styling is applied, so a view inflated from
 * XML gets the same look.
 */
package com.obdario.sj.voice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obdario.sj.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DensityUtils;

public final class CloseVoiceWindow extends AppCompatTextView {
	// Kotlin default-arguments constructor: bit 2 of the mask selects the default attribute set.
	public CloseVoiceWindow(Context context, AttributeSet attributeSet, int defStyle,
		DefaultConstructorMarker defaultConstructorMarker) {
		this(context, (defStyle & 2) != 0 ? null : attributeSet);
	}

	public CloseVoiceWindow(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setBackgroundColor(Color.BLACK);
		// setAlpha fades the whole view, text included, not just the black background.
		this.setAlpha(0.5f);
		this.setHeight(DensityUtils.dpToPx(context, 120.0f));
		this.setText(R.string.close_voice_window);
		this.setTextColor(ContextCompat.getColor(context, R.color.white));
		this.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 16.0f));
		this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	public CloseVoiceWindow(Context context) {
		this(context, null, 2, null);
	}
}
