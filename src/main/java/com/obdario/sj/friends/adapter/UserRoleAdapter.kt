/*
 * Shows each ServerRoleItem as one role row: either an add button alone, or a color chip with the
 * role title, depending on isAdd. Taps on the add button go to the adapter's child-click listener,
 * because its id is registered in init.
 */
package com.obdario.sj.friends.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.role.ServerRoleItem
import unnamed.setAlphaOnTouch

class UserRoleAdapter() : BaseQuickAdapter<ServerRoleItem, BaseViewHolder>(R.layout.item_user_role) {

    init {
        // Without this registration, taps on role_item_add would not reach an
        // OnItemChildClickListener set on this adapter.
        addChildClickViewIds(R.id.role_item_add)
    }
    override fun convert(holder: BaseViewHolder, item: ServerRoleItem) {
        holder.getView<View>(R.id.role_item_add).setAlphaOnTouch()
        holder.getView<ImageView>(R.id.role_item_add).visibility = if (item.isAdd) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.role_item_color).visibility = if (item.isAdd) View.GONE else View.VISIBLE
        holder.getView<TextView>(R.id.role_item_name).visibility = if (item.isAdd) View.GONE else View.VISIBLE
        holder.setText(R.id.role_item_name, item.role_title)
        // The background is cast to GradientDrawable, so the chip's background in item_user_role
        // must be one, or this line throws ClassCastException.
        val colorDrawable = holder.getView<TextView>(R.id.role_item_color).background as GradientDrawable
        // An empty role_color falls back to a fixed default; a non-empty but malformed value makes
        // Color.parseColor throw.
        val roleColor = item.role_color.ifEmpty { "#FFFF6E00" }
        colorDrawable.setColor(Color.parseColor(roleColor))
    }

}
