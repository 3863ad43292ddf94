/*
 * Shows channel groups and text channels as a node tree for choosing a default channel, and keeps
 * track of which text channel holds that flag.
 */
package com.obdario.sj.server.settings.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.obdario.sj.server.channel.entity.TextChannelItem;

import java.util.List;

import unnamed.ChannelGroupNode;
import unnamed.ChannelGroupNodeProvider;
import unnamed.TextChannelProvider;

public final class DefaultChannelSettingListAdapter extends BaseNodeAdapter {
   public TextChannelItem defaultChannel;

   /**
    * Clears the flag on the previous default and refreshes its row, then flags the new item and
    * refreshes its row, so both the old and new rows redraw; item must not be null.
    */
   public final void setDefaultChannel(TextChannelItem item) {
      TextChannelItem previous = this.defaultChannel;
      if (previous != null) {
         previous.setDefaultChannel(0);
         this.notifyItemChanged(previous.getIndex());
      }

      this.defaultChannel = item;
      item.setDefaultChannel(1);
      this.notifyItemChanged(item.getIndex());
   }

   /**
    * Records the default without changing any item's flag or notifying any row.
    */
   public final void assignDefaultChannel(TextChannelItem item) {
      this.defaultChannel = item;
   }

   public final TextChannelItem getDefaultChannel() {
      return this.defaultChannel;
   }

   // 1 = channel group node, 2 = text channel
   @Override
   public int getItemType(List<? extends BaseNode> data, int position) {
      BaseNode node = data.get(position);
      byte type;
      if (node instanceof ChannelGroupNode) {
         type = 1;
      } else if (node instanceof TextChannelItem) {
         type = 2;
      } else {
         type = -1;
      }

      return type;
   }

   public DefaultChannelSettingListAdapter() {
      // Starts with no data; the two providers added here render the group and text channel nodes.
      super(null);
      this.addNodeProvider(new ChannelGroupNodeProvider());
      this.addNodeProvider(new TextChannelProvider());
   }
}
