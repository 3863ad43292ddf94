/*
 * Holds one cell of a grid with five users per row; init sizes the icon, ripple and name views
 * from the screen width so that five cells fit across.
 */
package com.obdario.sj.voice

import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obdario.sj.R
import com.obdario.sj.base.BaseViewHolder

import unnamed.ChatCardRegistry
import unnamed.DensityUtils

class VoiceUserViewHolder(view: View?) : BaseViewHolder(view) {
    private val iconView: ImageView? = view?.findViewById(R.id.icon)

    fun getIconView(): ImageView? { return iconView; }

    private val nameView: TextView? = view?.findViewById(R.id.name)

    fun getNameView(): TextView? { return nameView; }

    private val micView: ImageView? = view?.findViewById(R.id.user_mic)

    fun getMicView(): ImageView? { return micView; }

    private val rippleView: ImageView? = view?.findViewById(R.id.ripple)

    fun getRippleView(): ImageView? { return rippleView; }

    init {
        view?.also {
            // 每行 5 个 item，减去共 24dp 的边距和每个 item 横向 2.5dp 的间隙
            val itemWidth = (ChatCardRegistry.getScreenWidth(it.context) - DensityUtils.dp2px(it.context, 24.0f) - DensityUtils.dp2px(it.context, 2.5F) * 5) / 5

            // With a 1080 px screen and dp2px giving 48 for 24dp and 5 for 2.5dp, itemWidth is
            // (1080 - 48 - 25) / 5 = 201 by integer division. The icon is 10dp smaller on each
            // side and stays square.
            val itemIconWidth = itemWidth - DensityUtils.dp2px(it.context, 10.0f * 2)
            iconView?.layoutParams?.width = itemIconWidth
            iconView?.layoutParams?.height = itemIconWidth

            val itemRippleWidth = itemWidth - DensityUtils.dp2px(it.context, 8.0F)
            rippleView?.layoutParams?.width = itemRippleWidth
            rippleView?.layoutParams?.height = itemRippleWidth
            // The cast throws if rippleView is null or its background is not a RippleDrawable;
            // setRadius needs API 23.
            val rippleDrawable = rippleView?.background as RippleDrawable
            if (Build.VERSION.SDK_INT >= 23) {
                rippleDrawable.setRadius(itemRippleWidth / 2)
            }

            val itemTextWidth = itemWidth - DensityUtils.dp2px(it.context, 2.0F * 2)
            nameView?.layoutParams?.width = itemTextWidth
        }
    }
}
