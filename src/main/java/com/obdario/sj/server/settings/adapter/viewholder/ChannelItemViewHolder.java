/*
 * Binds one channel row in the server settings list. The title goes to the name view, the icon
 * background is chosen from the channel type, and a tap anywhere on the row reports the channel
 * through an optional ChannelSelectListener. The static Factory inflates the row layout and hands
 * the listener to the constructor.
 */
package com.obdario.sj.server.settings.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.sj.R;

import unnamed.ChannelSelectListener;

/**
 * 频道的ViewHolder
 */
public final

class ChannelItemViewHolder extends com.obdario.sj.base.BaseViewHolder {
  public final android.widget.TextView nameView;
  /**
   * Held as a plain View because only its background is changed.
   */
  public final android.view.View poundView;
  @org.jetbrains.annotations.Nullable
  public final ChannelSelectListener listener;
  @org.jetbrains.annotations.NotNull
  public static final com.obdario.sj.server.settings.adapter.viewholder.ChannelItemViewHolder.Factory factory = new Factory();
  
  public ChannelItemViewHolder(@org.jetbrains.annotations.NotNull
  android.view.View itemView, @org.jetbrains.annotations.Nullable
  ChannelSelectListener listener) {
    super(itemView);
    this.listener = listener;
    nameView = (TextView) itemView.findViewById(R.id.channel_name);
    poundView = itemView.findViewById(R.id.text_channel_pound);
  }
  
  public final void bind(@org.jetbrains.annotations.NotNull
  com.obdario.sj.bean.server.ChannelBean channel) {
    nameView.setText(channel.getTitle());
    // 按频道类型选择图标背景
    int channelType = channel.getChannel_type();
    int background;
    // Mapping: type 3 uses the post background, types 2 and 4 share the voice background, and
    // every other value, such as 0 or 1, falls to the text background. Example: channel_type 4
    // passes the != 2 test, is not 3 and fails != 4, so it lands on channel_list_voice_bg.
    if (channelType != 2) {
      if (channelType == 3) {
        background = R.drawable.channel_list_post_pound_bg;
      } else if (channelType != 4) {
        background = R.drawable.channel_list_text_pound_bg;
      } else {
        background = R.drawable.channel_list_voice_bg;
      }
    } else {
      background = R.drawable.channel_list_voice_bg;
    }
    poundView.setBackgroundResource(background);
    // The whole row is the tap target. The listener is replaced on every bind so it captures the
    // current channel, and a tap does nothing when no listener was given.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ChannelSelectListener selectListener = getListener();
        if (selectListener != null) {
          selectListener.onChannelSelected(channel);
        }
      }
    });
  }
  
  @org.jetbrains.annotations.Nullable
  public final ChannelSelectListener getListener() {
    return listener;
  }
  
  public static final class Factory {
    
    @org.jetbrains.annotations.NotNull
    public final com.obdario.sj.server.settings.adapter.viewholder.ChannelItemViewHolder create(@org.jetbrains.annotations.NotNull
    android.view.ViewGroup parent, @org.jetbrains.annotations.Nullable
    ChannelSelectListener listener) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_channel, parent, false);
      return new ChannelItemViewHolder(view, listener);
    }
    
    public Factory() {
      super();
    }
  }
}
