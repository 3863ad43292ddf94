/*
 * Shows rooms as a list of pages, where each row holds a nested five-column grid of rooms driven
 * by a VoiceUserAdapter. Binding swaps the page's list into the row's existing inner adapter, or
 * builds and wires one on first use. Inner clicks are forwarded to the outer listeners with the
 * clicked RoomInfoBean.
 */
package com.obdario.sj.voice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.obdario.sj.R
import com.obdario.sj.base.BaseRecyclerAdapter
import com.obdario.sj.bean.voice.RoomInfoBean

/**
 * 自由
 */
class VoiceFreeAdapter : BaseRecyclerAdapter<MutableList<RoomInfoBean>, VoiceFreeVH>() {
    var items2 = mutableListOf<RoomInfoBean>()

    /**
     * Read only when a click happens, so setting it after rows are bound still takes effect.
     */
    private var itemClickListener: ((View, RoomInfoBean) -> Unit)? = null
    fun setItemClickListener(listener: (View, RoomInfoBean) -> Unit) {
        this.itemClickListener = listener
    }

    private var itemLongClickListener: ((View, RoomInfoBean) -> Unit)? = null
    fun setItemLongClickListener(listener: (View, RoomInfoBean) -> Unit) {
        this.itemLongClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceFreeVH {
        val vh = VoiceFreeVH(
            LayoutInflater.from(parent.context).inflate(R.layout.pager_item_userlist, parent, false)
        )


        return vh
    }

    override fun onBindViewHolder(holder: VoiceFreeVH, position: Int) {
        super.onBindViewHolder(holder, position)

        // Each element is one page's list of rooms, and this local shadows the adapter's items.
        val items = items[position]

        var adapter = holder.userList?.adapter

        // A recycled holder keeps its inner adapter, so only the list is replaced and no new
        // layout manager or listeners are added.
        if (adapter is VoiceUserAdapter) {
            adapter.items = items
        } else {
            adapter = VoiceUserAdapter().apply {
                this.items = items

                holder.userList?.adapter = this

                holder.userList?.layoutManager = GridLayoutManager(holder.itemView.context, 5)

                // Look up the user in the inner adapter's current list at click time
                this.setItemClickListener { view, position ->
                    itemClickListener?.invoke(view, this.items[position])
                }
                // Maps the inner position to its room the same way as the click handler.
                this.setItemLongClickListener { view, position ->
                    itemLongClickListener?.invoke(view, this.items[position])
                }
            }
        }


    }


    /**
     * Counts pages, not individual rooms.
     */
    override fun getItemCount(): Int {
        return items.size
    }

}
