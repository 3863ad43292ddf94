/*
 * Adapter with exactly one item, a FindFriendsHeader. The header view is built and sized in
 * onCreateViewHolder, and it has no data to bind.
 */
package com.obdario.sj.friends.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.widget.FindFriendsHeader
import unnamed.DensityUtils

/** The one "find friends from contacts" row at the top of the friend list. */
class FindFriendsHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val header = FindFriendsHeader(parent.context)
        val side = DensityUtils.dp2px(parent.context, 20f)
        // -1 is MATCH_PARENT for the width. The height is 67dp, with 20dp margins at both sides,
        // 12dp at the top and none at the bottom.
        header.layoutParams = RecyclerView.LayoutParams(-1, DensityUtils.dp2px(parent.context, 67f)).apply {
            setMargins(side, DensityUtils.dp2px(parent.context, 12f), side, 0)
        }
        // An anonymous holder is enough because binding does nothing.
        return object : RecyclerView.ViewHolder(header) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount() = 1
}
