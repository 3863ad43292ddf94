/*
 * Adapter for a rounded group of role rows, read from the public items list. Each row shows the
 * role title, its title color, the member count and a fixed C17 image. Only the first row gets its
 * top corners rounded and only the last its bottom ones, so the list looks like one card. Nothing
 * here calls notify after items changes, so callers must do that. Row taps go to itemClickListener
 * with the item and the position it was bound at.
 */
package com.obdario.sj.role.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.widget.RoundImageView
import com.obdario.sj.widget.drag.DragViewHolder
import com.obdario.sj.widget.round.RoundRelativeLayout

class RoleGroupAdapter(context: Context, val layoutRes: Int) : RecyclerView.Adapter<DragViewHolder>() {
    val items = mutableListOf<ServerRoleItem>()
    val cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.role_item_corner) }
    var itemClickListener: ((ServerRoleItem, Int) -> Unit)? = null
    /**
     * A scratch list of four corner radii shared by every bind. Indices 0 and 1 are set for the
     * first row, and 2 and 3 for the last.
     */
    val paddings = mutableListOf(0,0,0,0)

    fun getItem(i: Int): ServerRoleItem = items[i]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
        return DragViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: DragViewHolder, position: Int) {
        val bean = getItem(position)
        holder.getView<CommonItemStyleView>(R.id.item).setTitle(bean.role_title)
        holder.getView<CommonItemStyleView>(R.id.item).setTitleColorStr(bean.role_color)
        holder.getView<CommonItemStyleView>(R.id.item).setValue("${bean.user_num}人")
        holder.getView<RoundImageView>(R.id.riv_img).setImageResource(R.color.C17)
        val view = holder.itemView as RoundRelativeLayout

        // The reset is needed because the list is shared. Without it, a middle row would keep the
        // radii left over from the first or last row bound before it.
        for(i in 0..3) {
            paddings[i] = 0
        }

        if (position == 0) {
            paddings[0] = cornerRadius
            paddings[1] = cornerRadius
        }
        // With one item, both checks pass and all four corners are rounded. With three items,
        // position 1 gets no rounding.
        if (position == itemCount - 1) {
            paddings[2] = cornerRadius
            paddings[3] = cornerRadius
        }
        view.setCornerRadiiPerCorner(paddings[0], paddings[1], paddings[2], paddings[3])

        holder.itemView.setOnClickListener {
            // position is the value captured when this row was bound.
            itemClickListener?.invoke(bean, position)
        }


    }


}
