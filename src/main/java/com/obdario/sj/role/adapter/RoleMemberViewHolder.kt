/*
 * Binds a RoleMemberBean into a member row with a circular Glide avatar, a plain-text name and a
 * button labelled from item.join. The button shows one label when join is 1 and the other for any
 * other value. clickListener is looked up at tap time and receives the item from the latest bind.
 */
package com.obdario.sj.role.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obdario.sj.R
import com.obdario.sj.base.BaseViewHolder
import com.obdario.sj.bean.role.RoleMemberBean
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RoleMemberViewHolder(view: View) : BaseViewHolder(view) {

    private val imageView by lazy {
        view.findViewById<ImageView>(R.id.image)
    }

    private val titleView by lazy {
        view.findViewById<TextView>(R.id.title)
    }

    private val buttonView by lazy {
        view.findViewById<TextView>(R.id.button)
    }
    var clickListener: ((RoleMemberBean) -> Unit)? = null

    fun bind(item: RoleMemberBean) {
        Glide.with(imageView)
            .load(item.icon)
            .placeholder(R.drawable.c9_oval_bg)
            .error(R.drawable.c9_oval_bg)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))  // Apply circular cropping
            .into(imageView)
        // The name goes in as plain text, so any markup in show_name shows up literally.
        titleView.text = item.show_name
        // The label is computed from item.join at bind and again when the click happens, before
        // clickListener runs.
        buttonView.text = if (item.join == 1) "移除" else "添加"
        buttonView.setOnClickListener {
            buttonView.text = if (item.join == 1) "移除" else "添加"
            // The listener gets the same item object that was bound. Whatever it changes in join
            // is only shown on the next bind or the next tap.
            clickListener?.invoke(item)
        }
    }
}
