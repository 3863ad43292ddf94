/*
 * Shows server roles as rows, each with the role's title in its own colour and a selector marking
 * whether it is chosen, and passes row clicks to a listener set through setListener. The adapter
 * only reads the given list; the selector state comes from each item's isSelected flag, so the
 * caller updates items and rebinds to change it.
 */
package com.obdario.sj.server.settings.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obdario.sj.R
import com.obdario.sj.base.BaseRecyclerAdapter
import com.obdario.sj.base.BaseViewHolder
import com.obdario.sj.bean.role.ServerRoleItem

class RoleSelectAdapter(val roles: List<ServerRoleItem>) :
    BaseRecyclerAdapter<List<ServerRoleItem>, BaseViewHolder>() {

    private var listener: OnRoleClickListener? = null

    override fun getItemCount(): Int = roles.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = roles[position]
        (holder.itemView as ViewGroup).requestDisallowInterceptTouchEvent(true)
        holder.getView<TextView>(R.id.role_name).text = item.role_title
        // role_color must be a colour string that Color.parseColor accepts, such as "#FF0000";
        // otherwise parseColor throws.
        holder.getView<TextView>(R.id.role_name).setTextColor(Color.parseColor(item.role_color))
        holder.getView<ImageView>(R.id.selector).isSelected = item.isSelected

        holder.itemView.setOnClickListener {
            listener?.onRoleClick(position, item)
        }
    }

    fun setListener(l: OnRoleClickListener) {
        this.listener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_setting_channel_permission_role, parent, false)
        )
    }

    interface OnRoleClickListener {
        fun onRoleClick(position: Int, item: ServerRoleItem)
    }
}
