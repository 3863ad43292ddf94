/*
 * A one-row adapter that inflates header_role_group. It passes serverId to its holder, whose
 * default-permission view opens RoleCreateActivity in EDIT_DEFAULT mode for that server.
 */
package com.obdario.sj.role.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;

public final class RoleGroupHeaderAdapter extends RecyclerView.Adapter<RoleGroupHeaderViewHolder> {


    public final String serverId;

    @Override
    public int getItemCount() {
        // Always reports exactly one row, whatever serverId holds.
        return 1;
    }

    @Override
    public RoleGroupHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_role_group, parent, false);
        return new RoleGroupHeaderViewHolder(inflate, this.serverId);
    }

    @Override
    public void onBindViewHolder(RoleGroupHeaderViewHolder holder, int position) {
        // The click listener is set again on every bind; replacing it has no other effect.
        holder.bindDefaultPermissionClick();
    }

    public RoleGroupHeaderAdapter(String serverId) {
        super();
        this.serverId = serverId;
    }
}
