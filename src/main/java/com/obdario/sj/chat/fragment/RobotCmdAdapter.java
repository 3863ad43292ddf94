/*
 * Shows RobotCmd entries as rows with a title and a description, and reports taps on a row.
 * setItems replaces the backing list and redraws every row. onBindViewHolder fills a RobotCmdVH
 * and attaches a click handler. That handler passes the row view and its command to the optional
 * listener.
 */
package com.obdario.sj.chat.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.bean.robot.bean.RobotCmd;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RobotCmdAdapter extends RecyclerView.Adapter<RobotCmdVH> {
    /**
     * Owned by the adapter: setItems copies the caller's elements in, so later changes to the
     * caller's list do not show here.
     */
    public final List<RobotCmd> items = new ArrayList();
    /**
     * Null until setOnItemClickListener is called; taps made while it is null are ignored.
     */
    public Function2<? super View, ? super RobotCmd, Unit> onItemClickListener;

    public final Function2<View, RobotCmd, Unit> getOnItemClickListener() {
        return (Function2<View, RobotCmd, Unit>) this.onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void setOnItemClickListener(Function2<? super View, ? super RobotCmd, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.onItemClickListener = listener;
    }

    @Override
    public RobotCmdVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robot_cmd, parent, false);
        return new RobotCmdVH(row);
    }

    public final void setItems(List<RobotCmd> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // Clearing before addAll means an empty list empties the view; notifyDataSetChanged then
        // rebinds every row because no diff is computed.
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RobotCmdVH holder, int position) {
        RobotCmd robotCmd = this.items.get(position);
        TextView title = holder.getTitle();
        title.setText(robotCmd.getTitle());
        TextView desc = holder.getDesc();
        desc.setText(robotCmd.getDesc());
        // Each bind sets a new click handler, replacing the one from the holder's previous
        // position, so a recycled row reports the command it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read at tap time, so one set after the row was bound still
                // receives the tap.
                Function2<View, RobotCmd, Unit> listener = RobotCmdAdapter.this.getOnItemClickListener();
                if (listener != null) {
                    View itemView = holder.itemView;
                    listener.invoke(itemView, robotCmd);
                }
            }
        });
    }
}
