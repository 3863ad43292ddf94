/*
 * Feeds a paged list of server members into a RecyclerView, where each position holds a member
 * row, a role separator or a placeholder. The shared comparator lets paging work out item moves
 * and updates. The view type chosen for each position is the layout resource id, and
 * onCreateViewHolder and onBindViewHolder both branch on that same mapping to build and fill the
 * matching holder.
 */
package com.obdario.sj.server.member.adapter;

import android.view.ViewGroup;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.server.PlaceholderViewHolder;
import com.obdario.sj.server.member.adapter.viewholder.RoleSeparatorViewHolder;
import com.obdario.sj.server.member.adapter.viewholder.ServerMemberViewHolder;
import com.obdario.sj.viewmodel.ServerMemberViewModel;
import com.obdario.sj.viewmodel.ServerMemberViewModel.ListItem;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServerMemberAdapter extends PagingDataAdapter<ServerMemberViewModel.ListItem, RecyclerView.ViewHolder> {

    static {
        new Companion(null);
    }

    /**
     * Member rows match by uid and separators by role name, and a member never matches a
     * separator. Contents are compared with equals, so a changed member with the same uid is
     * rebound in place rather than removed and reinserted.
     */
    public static final DiffUtil.ItemCallback<ListItem> UIMODEL_COMPARATOR = new DiffUtil.ItemCallback<ListItem>() {
        @java.lang.Override
        public boolean areItemsTheSame(@NotNull ListItem oldItem, @NotNull ListItem newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Member rows count as the same item when their uids match.
            if (oldItem instanceof ListItem.ServerMemberItem && newItem instanceof ListItem.ServerMemberItem && Intrinsics.areEqual(((ListItem.ServerMemberItem) oldItem).getUser().getUid(), ((ListItem.ServerMemberItem) newItem).getUser().getUid())) {
                return true;
            }

            return oldItem instanceof ListItem.RoleSeparatorItem && newItem instanceof ListItem.RoleSeparatorItem && Intrinsics.areEqual(((ListItem.RoleSeparatorItem) oldItem).getRoleName(), ((ListItem.RoleSeparatorItem) newItem).getRoleName());
        }

        @java.lang.Override
        public boolean areContentsTheSame(@NotNull ListItem oldItem, @NotNull ListItem newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }
    };

    public ServerMemberAdapter() {
        // The comparator goes to the paging base class, which uses it when new pages or refreshed
        // data are submitted.
        super(UIMODEL_COMPARATOR);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem can return null for a position that is not loaded yet; null and any unknown item
        // type both fall through to the placeholder layout.
        ListItem item = getItem(position);
        if (item instanceof ListItem.ServerMemberItem) {
            return R.layout.item_server_member;
        }
        if (item instanceof ListItem.RoleSeparatorItem) {
            return R.layout.item_role_separator;
        }
        return R.layout.item_placeholder;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The casts rely on getItemViewType having picked the holder for this same item type;
        // placeholders are not bound.
        ListItem listItem = getItem(position);
        if (listItem instanceof ListItem.ServerMemberItem) {
            ListItem.ServerMemberItem memberItem = (ListItem.ServerMemberItem) listItem;
            ((ServerMemberViewHolder) holder).bind(memberItem.getUser());
        } else if (listItem instanceof ListItem.RoleSeparatorItem) {
            ListItem.RoleSeparatorItem roleSeparatorItem = (ListItem.RoleSeparatorItem) listItem;
            ((RoleSeparatorViewHolder) holder).setDate(roleSeparatorItem.getRoleName());
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Layout ids double as view type keys, so these checks must stay in step with
        // getItemViewType.
        if (viewType == R.layout.item_role_separator) {
            return RoleSeparatorViewHolder.factory.create(parent);
        } else if (viewType == R.layout.item_server_member) {
            return ServerMemberViewHolder.Companion.create(parent);
        }

        return PlaceholderViewHolder.Companion.create(parent);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
