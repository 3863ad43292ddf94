/*
 * Binds a channel-group row in the server settings list: the title goes to the name view, and taps
 * on the add and edit controls are forwarded to an optional ChannelSelectListener as
 * onGroupSelected and onGroupToggled. Rows are built through the static Factory, which inflates
 * the layout and passes the listener to the constructor. bind must then be called with a
 * ChannelGroupBean before the row reacts to taps.
 */
package com.obdario.sj.server.settings.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.sj.R;

import java.util.Objects;

import unnamed.ChannelSelectListener;
import unnamed.ViewUtilsKt;

/**
 * 频道组的ViewHolder
 */
public final

class ChannelGroupItemViewHolder extends com.obdario.sj.base.BaseViewHolder {
  public final android.widget.TextView nameView;
  public final android.widget.TextView addView;
  public final android.widget.ImageView editView;
  /**
   * Nullable, and when it is absent both click handlers do nothing.
   */
  @org.jetbrains.annotations.Nullable
  public final ChannelSelectListener listener;
  @org.jetbrains.annotations.NotNull
  public static final com.obdario.sj.server.settings.adapter.viewholder.ChannelGroupItemViewHolder.Factory factory = new Factory();
  
  /**
   * Looks up the three child views once so bind can reuse them. The casts assume the inflated
   * layout holds these ids with matching widget types.
   */
  public ChannelGroupItemViewHolder(@org.jetbrains.annotations.NotNull
  android.view.View itemView, @org.jetbrains.annotations.Nullable
  ChannelSelectListener listener) {
    super(itemView);
    this.listener = listener;
    nameView = (TextView) itemView.findViewById(R.id.channel_group_name);
    editView = (ImageView) itemView.findViewById(R.id.edit_channel_group);
    addView = (TextView) itemView.findViewById(R.id.add_channel);
  }
  
  /**
   * Each call replaces both click listeners, so they always report the group passed most recently.
   */
  public final void bind(@org.jetbrains.annotations.NotNull
  com.obdario.sj.bean.server.ChannelGroupBean channelGroup) {
    nameView.setText(channelGroup.getTitle());
    addView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ChannelSelectListener selectListener = getListener();
        if (selectListener != null) {
          selectListener.onGroupSelected(channelGroup);
        }
      }
    });
    // 默认频道组(id 为 server_id + "_undefined")不显示编辑按钮
    editView.setVisibility(Objects.equals(channelGroup.getChannel_group_id(), channelGroup.getServer_id() + "_undefined") ? View.GONE : View.VISIBLE);
    editView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ChannelSelectListener selectListener = getListener();
        if (selectListener != null) {
          selectListener.onGroupToggled(channelGroup);
        }
      }
    });
    ViewUtilsKt.setAlphaOnTouch(addView, editView);
  }
  
  @org.jetbrains.annotations.Nullable
  public final ChannelSelectListener getListener() {
    return listener;
  }
  
  public static final class Factory {
    
    @org.jetbrains.annotations.NotNull
    public final com.obdario.sj.server.settings.adapter.viewholder.ChannelGroupItemViewHolder create(@org.jetbrains.annotations.NotNull
    android.view.ViewGroup parent, @org.jetbrains.annotations.Nullable
    ChannelSelectListener listener) {
      // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
      // parameters but is not attached here.
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_setting_channel_group, parent, false);
      return new ChannelGroupItemViewHolder(view, listener);
    }
    
    public Factory() {
      super();
    }
  }
}
