/*
 * Matches paged rows by uid, with two null uids treated as the same. A row is rebound only when
 * the old and new beans differ by equals.
 */
package com.obdario.sj.role.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.obdario.sj.bean.role.RoleMemberBean;

import java.util.Objects;

public final class RoleMemberDiffCallback extends DiffUtil.ItemCallback<RoleMemberBean> {

    @Override
    public boolean areItemsTheSame(RoleMemberBean oldItem, RoleMemberBean newItem) {
        return Objects.equals(oldItem.getUid(), newItem.getUid());
    }

    @Override
    public boolean areContentsTheSame(RoleMemberBean oldItem, RoleMemberBean newItem) {
        return Objects.equals(oldItem, newItem);
    }
}
