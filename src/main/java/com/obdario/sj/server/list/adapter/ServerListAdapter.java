/*
 * Supplies a multi-type RecyclerView list of ChatEntityInterface items, sending each item by its
 * item type to one of the registered item providers. The constructor first registers the providers
 * and then installs a diff callback that decides when rows are reused or rebound. The draggable
 * module hook hands drag handling to a ServerListDelegate built around this adapter.
 */
package com.obdario.sj.server.list.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ChatEntityInterface;
import unnamed.DefaultOptions;
import unnamed.DividerEntity;
import unnamed.DividerItemProvider;
import unnamed.PrivateChatEntity;
import unnamed.PrivateChatProvider;
import unnamed.ServerInfoProvider;
import unnamed.ServerItemProvider;
import unnamed.ServerListDelegate;
import unnamed.ServerMoreProvider;
import unnamed.TextItemProvider;

/**
 * 频道列表适配器
 */
public final class ServerListAdapter extends BaseProviderMultiAdapter<ChatEntityInterface> implements DraggableModule {

    public final String TAG = "ServerListAdapter";

    public ServerListAdapter() {

        registerProviders();

        // Two items count as the same whenever their item types match, so any two rows of one type
        // are treated as one moved or updated row, and their contents then decide whether it is
        // rebound.
        setDiffCallback(new DiffUtil.ItemCallback<ChatEntityInterface>() {
            @Override
            public boolean areContentsTheSame(ChatEntityInterface oldItem, ChatEntityInterface newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                // Private chat, divider and default option pairs are reported unchanged without
                // comparing fields, so changes inside them do not rebind those rows; all other
                // types fall back to equals.
                if (oldItem instanceof PrivateChatEntity && newItem instanceof PrivateChatEntity) {
                    return true;
                } else if (oldItem instanceof DividerEntity && newItem instanceof DividerEntity) {
                    return true;
                } else if (oldItem instanceof DefaultOptions && newItem instanceof DefaultOptions) {
                    return true;
                }

                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(ChatEntityInterface oldItem, ChatEntityInterface newItem) {
                return oldItem.getItemType() == newItem.getItemType();

            }
        });
    }

    @Override
    protected int getItemType(List<? extends ChatEntityInterface> data, int position) {
        // The returned type selects which registered provider creates and binds the row.
        return data.get(position).getItemType();
    }

    public final boolean isValidPosition(int position) {
        // True only for positions 1 through size minus one, so position 0 and anything at or past
        // the end are rejected; for example, with 5 items only 1 to 4 pass.
        return position > 0 && position < getData().size();
    }

    public final void registerProviders() {
        addItemProvider(new TextItemProvider());
        addItemProvider(new DividerItemProvider());
        addItemProvider(new ServerInfoProvider());
        addItemProvider(new ServerItemProvider());
        addItemProvider(new PrivateChatProvider());
        addItemProvider(new ServerMoreProvider());
    }

    @NotNull
    @Override
    public BaseDraggableModule addDraggableModule(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "baseQuickAdapter");
        return new ServerListDelegate(baseQuickAdapter);
    }
}
