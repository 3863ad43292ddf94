/*
 * Activity shown as a small floating overlay window holding layout_window_voice. onCreate sets the
 * content and then reshapes the window: overlay type by API level, a 104 dp square, placed 6 dp
 * across and 62 dp down. show and Companion.start both open it with a plain intent from the given
 * context.
 */
package com.obdario.sj.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdario.sj.R;
import com.obdario.sj.account.LoginStateActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AppContextHolder;
import unnamed.DensityUtils;

public final class VoiceWindowActivity extends LoginStateActivity {
	public HashMap viewCache;
	public static final VoiceWindowActivity.Companion Companion = new VoiceWindowActivity.Companion((DefaultConstructorMarker) null);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_window_voice);
		this.configureWindow();
	}

	public final void configureWindow() {
		Window window = this.getWindow();
		// The attributes object is edited in place during onCreate, before the window is shown.
		WindowManager.LayoutParams attributes = window.getAttributes();
		// TYPE_APPLICATION_OVERLAY is used from API 26 and TYPE_PHONE on earlier releases. Both
		// require the overlay permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			attributes.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		// RGBA_8888 gives the window an alpha channel so transparent parts of the layout show what
		// lies beneath.
		attributes.format = PixelFormat.RGBA_8888;
		attributes.width = DensityUtils.dpToPx(AppContextHolder.get(), 104.0F);
		attributes.height = DensityUtils.dpToPx(AppContextHolder.get(), 104.0F);
		attributes.gravity = Gravity.NO_GRAVITY;
		attributes.x = DensityUtils.dpToPx(AppContextHolder.get(), 6.0F);
		attributes.y = DensityUtils.dpToPx(AppContextHolder.get(), 62.0F);
	}

	public static final void show(Context context) {
		Companion.start(context);
	}

	public void _$_clearFindViewByIdCache() {
		if (this.viewCache != null) {
			this.viewCache.clear();
		}

	}

	public View _$_findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// Views are cached by id on first lookup; a missing id stores null, which reads back as
		// absent, so it is searched again on the next call.
		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final void start(Context context) {
			Intent intent = new Intent(context, VoiceWindowActivity.class);
			context.startActivity(intent);
		}
	}
}
