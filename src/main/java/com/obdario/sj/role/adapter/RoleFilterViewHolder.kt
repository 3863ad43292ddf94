/*
 * Styles a role filter chip from a ServerRoleItem. When the item is selected, the role color fills
 * a rounded background behind bold white text. Otherwise the role color tints the text on a C10
 * rounded background. Any color string that Color.parseColor rejects falls back to C1.
 */
package com.obdario.sj.role.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.obdario.sj.R
import com.obdario.sj.base.BaseViewHolder
import com.obdario.sj.bean.role.ServerRoleItem
import unnamed.DensityUtils
import unnamed.RoundBackgroundDrawable

class RoleFilterViewHolder(view: View) : BaseViewHolder(view) {

    private val textView by lazy {
        view.findViewById<TextView>(R.id.role_text)
    }

    fun bind(bean: ServerRoleItem) {
        textView.text = bean.role_title
        // Fall back to the default color when the role color string cannot be parsed
        val textColor = try {
            Color.parseColor(bean.role_color)
        } catch (e: Throwable) {
            itemView.resources.getColor(R.color.C1)
        }
        // Each branch sets the text color, background and typeface, so a recycled chip keeps
        // nothing from the item it showed before.
        if (bean.isSelected) {
            textView.setTextColor(itemView.resources.getColor(R.color.white))
            textView.background = RoundBackgroundDrawable(DensityUtils.dpToPx(textView.context, 4f), textColor)
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        } else {
            textView.setTextColor(textColor)
            textView.background = RoundBackgroundDrawable(DensityUtils.dpToPx(textView.context, 4f), itemView.context.resources.getColor(R.color.C10))
            // Creating a NORMAL typeface clears the bold that a selected bind added to the same
            // TextView.
            textView.setTypeface(Typeface.create(textView.typeface, Typeface.NORMAL))
        }

    }
}
