/*
 * Binds RoomInfoBean entries to item_voice_user rows: avatar image, display name and a muted-mic
 * mark. Taps on the avatar or the name are reported to the two nullable Function2 callbacks with a
 * view and the bind-time position. Only setItemClickListener and setItemLongClickListener store
 * callbacks; each handler reads the field when the tap happens, so callbacks set after binding
 * still apply.
 */
package com.obdario.sj.voice;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obdario.sj.R;
import com.obdario.sj.base.BaseRecyclerAdapter;
import com.obdario.sj.bean.voice.RoomInfoBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import kotlin.text.StringsKt;

public final class VoiceUserAdapter extends BaseRecyclerAdapter<RoomInfoBean, VoiceUserViewHolder> {
	public final String logTag = "VoiceUserAdapter";
	public Function2<? super View, ? super Integer, Unit> itemClickListener;
	public Function2<? super View, ? super Integer, Unit> itemLongClickListener;

	public final void setOnItemClickListener(@Nullable Function2<? super View, ? super Integer, Unit> listener) {
	}

	public final void setOnItemLongClickListener(@Nullable Function2<? super View, ? super Integer, Unit> listener) {
	}

	public static final Function2 getItemClickListener(VoiceUserAdapter adapter) {
		return adapter.itemClickListener;
	}

	public static final Function2 getItemLongClickListener(VoiceUserAdapter adapter) {
		return adapter.itemLongClickListener;
	}

	public final void setItemClickListener(@Nullable Function2<? super View, ? super Integer, Unit> listener) {
		this.itemClickListener = listener;
	}

	public final void setItemLongClickListener(@Nullable Function2<? super View, ? super Integer, Unit> listener) {
		this.itemLongClickListener = listener;
	}

	@Override
	public VoiceUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_user, parent, false);
		return new VoiceUserViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VoiceUserViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		List items = this.getItems();
		// The base class binds first, then the bean at this position drives bindUi.
		RoomInfoBean data = (RoomInfoBean) items.get(position);
		this.bindUi(holder, data, position);
	}

	public final void bindUi(final VoiceUserViewHolder holder, final RoomInfoBean data, final int position) {
		// Logs the whole bean only for rows whose show name is exactly sample_user01.
		if (Intrinsics.areEqual(data.getShow_name(), "sample_user01")) {
			Log.d(this.logTag, "bindUi: " + data);
		}

		ImageView iconView = holder.getIconView();
		if (iconView != null) {
			// An icon string containing invite marks the add-member slot: it shows the local add
			// drawable, centre-cropped, and hides the ripple; any other icon is loaded as an image
			// source into a circle with the ripple shown.
			if (StringsKt.contains(data.getIcon(), "invite", false)) {
				Glide.with(holder.itemView).load(R.drawable.voice_freedom_add).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getIconView());
				ImageView rippleView = holder.getRippleView();
				if (rippleView != null) {
					rippleView.setVisibility(View.INVISIBLE);
				}
			} else {
				Glide.with(holder.itemView).load(data.getIcon()).fitCenter().circleCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getIconView());
				ImageView rippleView = holder.getRippleView();
				if (rippleView != null) {
					rippleView.setVisibility(View.VISIBLE);
				}
			}

			// Plain listener reporting the avatar tap with the position captured at bind time; a
			// recycled holder gets a new listener on its next bind.
			holder.getIconView().setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Function2 listener = VoiceUserAdapter.getItemClickListener(VoiceUserAdapter.this);
					if (listener != null) {
						listener.invoke(view, position);
					}

				}
			});
		}

		TextView nameView = holder.getNameView();
		if (nameView != null) {
			nameView.setText(data.getShow_name());
		}

		nameView = holder.getNameView();
		if (nameView != null) {
			nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Function2 listener = VoiceUserAdapter.getItemClickListener(VoiceUserAdapter.this);
					if (listener != null) {
						listener.invoke(view, position);
					}

				}
			});
		}

		ImageView micView = holder.getMicView();
		if (micView != null) {
			int visibility;
			// The mic mark shows only when the mike state contains "off".
			if (StringsKt.contains(data.getMike(), "off", false)) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}

			micView.setVisibility(visibility);
		}

		iconView = holder.getIconView();
		if (iconView != null) {
			// RxView.clicks installs its own click listener on the view, taking the place of the
			// plain listener set above, so taps end up in the subscriber below.
			Observable iconClicks = RxView.clicks(iconView);
			if (iconClicks != null) {
				// throttleFirst lets the first click through and drops any others in the next 500
				// ms, so taps at 0 ms and 300 ms fire once.
				Observable throttledIconClicks = iconClicks.throttleFirst(500L, TimeUnit.MILLISECONDS);
				if (throttledIconClicks != null) {
					throttledIconClicks.subscribe(new Consumer<Unit>() {
						@Override
						public final void accept(Unit unit) {
							// Each throttled tap calls the click callback with the avatar view and
							// then the long-click callback with the whole row view.
							Function2 clickListener = VoiceUserAdapter.getItemClickListener(VoiceUserAdapter.this);
							if (clickListener != null) {
								clickListener.invoke(holder.getIconView(), position);
							}
							Function2 listener = VoiceUserAdapter.getItemLongClickListener(VoiceUserAdapter.this);
							if (listener != null) {
								View itemView = holder.itemView;
								listener.invoke(itemView, position);
							}

						}
					});
				}
			}
		}

		TextView clickNameView = holder.getNameView();
		if (clickNameView != null) {
			// The name view follows the same pattern: Rx clicks replace the plain listener, taps
			// are throttled to one per 500 ms, and both callbacks fire in order.
			Observable nameClicks = RxView.clicks(clickNameView);
			if (nameClicks != null) {
				Observable throttledNameClicks = nameClicks.throttleFirst(500L, TimeUnit.MILLISECONDS);
				if (throttledNameClicks != null) {
					throttledNameClicks.subscribe(new Consumer<Unit>() {
						@Override
						public final void accept(Unit unit) {
							Function2 clickListener = VoiceUserAdapter.getItemClickListener(VoiceUserAdapter.this);
							if (clickListener != null) {
								clickListener.invoke(holder.getNameView(), position);
							}
							Function2 listener = VoiceUserAdapter.getItemLongClickListener(VoiceUserAdapter.this);
							if (listener != null) {
								View itemView = holder.itemView;
								listener.invoke(itemView, position);
							}

						}
					});
				}
			}
		}

	}
}
