/*
 * Shows each voice member as a circular avatar that Glide loads into the item view, and sets a
 * diff callback so setDiffNewData updates the strip by comparison instead of a full reload.
 */
package com.obdario.sj.server.channel.adapter.provider

import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.voice.RoomInfoBean
import com.bumptech.glide.Glide

class VoiceMemberAdapter :
    BaseQuickAdapter<RoomInfoBean, BaseViewHolder>(R.layout.item_channel_voice_member) {
    override fun convert(holder: BaseViewHolder, item: RoomInfoBean) {
        // The layout root is cast to ImageView, so the item layout's root must be one.
        val request = Glide.with(holder.itemView).load(item.icon).circleCrop()
        request.into(holder.itemView as ImageView)
    }

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<RoomInfoBean>() {
            override fun areItemsTheSame(
                oldItem: RoomInfoBean,
                newItem: RoomInfoBean
            ): Boolean {
                // Every pair counts as the same item, so rows are matched by position and the
                // content check alone decides whether one is rebound.
                return true
            }

            override fun areContentsTheSame(
                oldItem: RoomInfoBean,
                newItem: RoomInfoBean
            ): Boolean {
                // Relies on RoomInfoBean's own equals.
                return oldItem == newItem
            }
        })
    }

}
