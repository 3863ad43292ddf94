/*
 * View holder that keeps a reference to the nested RecyclerView found under R.id.userlist in the
 * item layout, exposed through getUserList.
 */
package com.obdario.sj.voice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.base.BaseViewHolder;

public final class VoiceFreeVH extends BaseViewHolder {
    public final RecyclerView userList;

    public VoiceFreeVH(View itemView) {
        super(itemView);
        this.userList = (RecyclerView) itemView.findViewById(R.id.userlist);
    }

    public final RecyclerView getUserList() {
        return this.userList;
    }
}
