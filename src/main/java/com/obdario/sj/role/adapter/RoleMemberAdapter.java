/*
 * Shows a paged list of RoleMemberBean rows in item_role_member views, diffed by uid through
 * RoleMemberDiffCallback. The click listener is handed to each holder only when the holder is
 * created. setItemClickListener therefore has to come before the list first lays out.
 */
package com.obdario.sj.role.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.paging.PagingDataAdapter;

import com.obdario.sj.R;
import com.obdario.sj.bean.role.RoleMemberBean;

import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class RoleMemberAdapter extends PagingDataAdapter<RoleMemberBean, RoleMemberViewHolder> {


    public Function1<? super RoleMemberBean, Unit> itemClickListener;

    public RoleMemberAdapter() {
        super(new RoleMemberDiffCallback());
    }

    public final void setItemClickListener(Function1<? super RoleMemberBean, Unit> listener) {
        this.itemClickListener = listener;
    }


    @Override
    public RoleMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_role_member, parent, false);
        RoleMemberViewHolder viewHolder = new RoleMemberViewHolder(inflate);
        // Holders already created keep whichever listener was set at that moment, including null.
        viewHolder.setClickListener(itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RoleMemberViewHolder holder, int position) {
        RoleMemberBean item = getItem(position);
        // Placeholder rows that paging has not loaded yet come back null and throw here.
        Objects.requireNonNull(item);
        holder.bind(item);
    }
}
