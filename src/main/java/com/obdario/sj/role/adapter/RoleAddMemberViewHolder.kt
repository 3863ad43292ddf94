/*
 * Binds a RoleMemberBean into a member row with an HTML-formatted name, a circular Glide avatar
 * and an add/remove button driven by item.join. The views are looked up lazily on first use.
 * clickListener is read only when the button is tapped, so it can be assigned before or after
 * bind.
 */
package com.obdario.sj.role.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obdario.sj.R
import com.obdario.sj.base.BaseViewHolder
import com.obdario.sj.bean.role.RoleMemberBean
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RoleAddMemberViewHolder(view: View) : BaseViewHolder(view) {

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
        titleView.text = Html.fromHtml(item.show_name)

        // The placeholder and the error image are the same oval, so a failed load looks like one
        // that is still loading.
        Glide.with(imageView)
            .load(item.icon)
            .placeholder(R.drawable.c9_oval_bg)
            .error(R.drawable.c9_oval_bg)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView)
        // Selected only when join is 0, while the label below checks for join == 1. A join of 2
        // therefore gives an unselected button labelled 添加.
        buttonView.isSelected = item.join == 0
        buttonView.text = if (item.join == 1) "移除" else "添加"
        buttonView.setOnClickListener {
            clickListener?.invoke(item)
        }
    }
}
