/*
 * Binds ServerRoleItem entries held by BaseRecyclerAdapter into item_role_fileter rows. Each row's
 * holder renders its item through bind.
 */
package com.obdario.sj.role.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdario.sj.R;
import com.obdario.sj.base.BaseRecyclerAdapter;
import com.obdario.sj.bean.role.ServerRoleItem;

import java.util.Objects;

public final class RoleFilterAdapter extends BaseRecyclerAdapter<ServerRoleItem, RoleFilterViewHolder> {

    @Override
    public RoleFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_role_fileter, parent, false);
        return new RoleFilterViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RoleFilterViewHolder holder, int position) {
        // The base class's binding runs before the holder renders its item.
        super.onBindViewHolder(holder, position);
        ServerRoleItem item = getItem(position);
        // A null entry in the list throws here rather than being passed to bind.
        Objects.requireNonNull(item);
        holder.bind(item);
    }
}
