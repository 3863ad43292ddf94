/*
 * Drag-sortable role list built on DragRecyclerAdapter. It binds the same title, color, member
 * count and C17 image as the group list and rounds only the outer corners of the first and last
 * rows. Touching the iv_item_icon handle asks dragStartListener to start dragging this holder. The
 * touch is not consumed, so normal handling of the event goes on.
 */
package com.obdario.sj.role.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obdario.sj.R
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.widget.RoundImageView
import com.obdario.sj.widget.drag.DragRecyclerAdapter
import com.obdario.sj.widget.drag.DragViewHolder
import com.obdario.sj.widget.round.RoundRelativeLayout
import unnamed.OnStartDragListener

class RoleSortAdapter(
    context: Context,
    val layoutRes: Int,
    private val dragStartListener: OnStartDragListener,
) : DragRecyclerAdapter<ServerRoleItem, DragViewHolder>(context) {
    val cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.role_item_corner) }
    val paddings = mutableListOf(0, 0, 0, 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return DragViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: DragViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getItem(position)
        // The !! means every bound position must have a non-null item from getItem, or bind
        // throws.
        holder.getView<CommonItemStyleView>(R.id.item).setTitle(bean!!.role_title)
        holder.getView<CommonItemStyleView>(R.id.item).setTitleColorStr(bean.role_color)
        holder.getView<CommonItemStyleView>(R.id.item).setValue("${bean.user_num}人")
        holder.getView<RoundImageView>(R.id.riv_img).setImageResource(R.color.C17)

        // There is no check on the event action, so every event that reaches the handle, including
        // moves and ups, calls onStartDrag.
        holder.getView<View>(R.id.iv_item_icon)
            .setOnTouchListener { view, event ->
                dragStartListener.onStartDrag(holder)
                // Returning false leaves the event unconsumed.
                false
            }

        val view = holder.itemView as RoundRelativeLayout

        // The shared radii list is reset on every bind so a middle row does not inherit corner
        // radii from the first or last row.
        for (i in 0..3) {
            paddings[i] = 0
        }

        if (position == 0) {
            paddings[0] = cornerRadius
            paddings[1] = cornerRadius
        }
        // With a single item, both checks pass and all four corners are rounded.
        if (position == itemCount - 1) {
            paddings[2] = cornerRadius
            paddings[3] = cornerRadius
        }
        view.setCornerRadiiPerCorner(paddings[0], paddings[1], paddings[2], paddings[3])

    }
}
