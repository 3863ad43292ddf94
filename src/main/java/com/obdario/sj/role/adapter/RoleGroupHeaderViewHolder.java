/*
 * Holder for the role-group header. When its default_permission view is clicked, it opens
 * RoleCreateActivity in EDIT_DEFAULT mode for the stored serverId and sends an analytics event.
 * The listener is installed by bindDefaultPermissionClick, not by the constructor, so clicks do
 * nothing until the adapter binds the holder.
 */
package com.obdario.sj.role.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.role.activity.RoleCreateActivity;
import com.obdario.sj.role.activity.RoleCreateType;

import unnamed.Analytics;
import unnamed.EventBuilder;

public final class RoleGroupHeaderViewHolder extends RecyclerView.ViewHolder {

    public final View defaultPermissionView;
    public final String serverId;

    public final void bindDefaultPermissionClick() {
        this.defaultPermissionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                                Context context = RoleGroupHeaderViewHolder.this.itemView.getContext();
                // The activity is started first, and the analytics event is built and sent after
                // it on every tap.
                RoleCreateActivity.launcher(context, RoleCreateType.EDIT_DEFAULT, RoleGroupHeaderViewHolder.this.serverId, "");
                EventBuilder event = Analytics.INSTANCE.event(EventKey.zmsj_setting);
                event.setAction("zmsj_set_click");
                event.setLabel("default_set");
                event.send();
            }
        });
    }

    public RoleGroupHeaderViewHolder(View view, String serverId) {
        super(view);
        this.serverId = serverId;
        // Looked up once per holder. If the layout lacks this id the field is null, and
        // bindDefaultPermissionClick will throw.
        this.defaultPermissionView = view.findViewById(R.id.default_permission);
    }
}
