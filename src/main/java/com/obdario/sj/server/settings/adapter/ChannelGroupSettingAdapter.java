/*
 * Shows a server's sidebar entries, both channel groups and channels, in a settings list, giving
 * each kind its own row layout and passing the same ChannelSelectListener to both holder kinds.
 * Items can be replaced wholesale or appended at the end.
 */
package com.obdario.sj.server.settings.adapter;

import android.view.ViewGroup;

import com.obdario.sj.R;
import com.obdario.sj.base.BaseRecyclerAdapter;
import com.obdario.sj.base.BaseViewHolder;
import com.obdario.sj.server.settings.adapter.viewholder.ChannelGroupItemViewHolder;
import com.obdario.sj.server.settings.adapter.viewholder.ChannelItemViewHolder;
import com.obdario.sj.viewmodel.ServerViewModel;

import java.util.List;

import unnamed.ChannelSelectListener;

public final class ChannelGroupSettingAdapter extends BaseRecyclerAdapter<ServerViewModel.SidebarItem, BaseViewHolder> {
   public final ChannelSelectListener listener;

   /**
    * View types are layout ids; an entry of any other SidebarItem kind throws
    * UnsupportedOperationException.
    */
   @Override
   public int getItemViewType(int position) {
      ServerViewModel.SidebarItem item = this.getItem(position);
      int viewType;
      if (item instanceof ServerViewModel.SidebarItem.ChannelGroupItem) {
         viewType = R.layout.item_setting_channel_group;
      } else {
         if (!(item instanceof ServerViewModel.SidebarItem.ChannelItem)) {
            throw new UnsupportedOperationException("Unknown view");
         }

         viewType = R.layout.item_setting_channel;
      }

      return viewType;
   }

   @Override
   public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return viewType == R.layout.item_setting_channel_group ? ChannelGroupItemViewHolder.factory.create(parent, this.listener)
              : ChannelItemViewHolder.factory.create(parent, this.listener);
   }

   @Override
   public void onBindViewHolder(BaseViewHolder holder, int position) {
      ServerViewModel.SidebarItem item = this.getItem(position);
      if (item instanceof ServerViewModel.SidebarItem.ChannelGroupItem) {
         ((ChannelGroupItemViewHolder)holder).bind(((ServerViewModel.SidebarItem.ChannelGroupItem)item).getChannelGroup());
      } else if (item instanceof ServerViewModel.SidebarItem.ChannelItem) {
         ((ChannelItemViewHolder)holder).bind(((ServerViewModel.SidebarItem.ChannelItem)item).getChannel());
      }

   }

   /**
    * Clears the backing list before appending, then redraws every row, since positions from the
    * old data no longer hold.
    */
   @Override
   public void replaceItems(List<? extends ServerViewModel.SidebarItem> data) {
      this.getItems().clear();
      this.appendItems(data);
      this.notifyDataSetChanged();
   }

   /**
    * The insert starts at the old size, computed after addAll as the new size minus the added
    * count: 5 rows plus 3 gives a size of 8, so rows 5 to 7 are reported as inserted. An empty
    * list reports an insert of zero rows.
    */
   public final void appendData(List<? extends ServerViewModel.SidebarItem> data) {
      this.getItems().addAll(data);
      this.notifyItemRangeInserted(this.getItems().size() - data.size(), data.size());
   }

   public ChannelGroupSettingAdapter(ChannelSelectListener listener) {
      super();
      this.listener = listener;
   }
}
