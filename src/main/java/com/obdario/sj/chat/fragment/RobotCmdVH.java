/*
 * Holds the title and desc TextViews of an item_robot_cmd row, found once when the holder is built
 * so that binding does not search the view tree again.
 */
package com.obdario.sj.chat.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;

public final class RobotCmdVH extends RecyclerView.ViewHolder {
    public final TextView desc;
    public final TextView title;

    public RobotCmdVH(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.desc = (TextView) view.findViewById(R.id.desc);
    }

    public final TextView getDesc() {
        return this.desc;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
