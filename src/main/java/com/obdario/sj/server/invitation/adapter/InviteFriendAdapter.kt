/*
 * Pages FriendBean rows into item_invite_friend views and reports taps to a single Kotlin lambda
 * set through setItemClickListener. DIFF treats rows with the same uid as the same friend.
 */
package com.obdario.sj.server.invitation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obdario.sj.R
import com.obdario.sj.bean.FriendBean

/** The friends a share can go to, one row each (avatar and name); a tap hands the friend to the listener. */
class InviteFriendAdapter : PagingDataAdapter<FriendBean, InviteFriendAdapter.ViewHolder>(DIFF) {
    private var listener: ((FriendBean?, View, Int) -> Unit)? = null

    fun setItemClickListener(listener: (bean: FriendBean?, view: View, position: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_invite_friend, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getItem(position)
        // A non-empty remark is shown instead of the nickname; an empty or null remark falls back
        // to the nickname, and a null placeholder bean shows no name.
        holder.name.text = bean?.remark?.takeIf { it.isNotEmpty() } ?: bean?.nickname
        Glide.with(holder.itemView).load(bean?.icon).placeholder(R.drawable.c9_oval_bg).circleCrop().into(holder.avatar)
        holder.itemView.setOnClickListener {
            // The position is read at tap time and NO_POSITION taps are dropped. getItem is called
            // again, so the listener gets the friend now at that position, which may be null.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            listener?.invoke(getItem(pos), it, pos)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.friend_avatar)
        val name: TextView = view.findViewById(R.id.friend_name)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FriendBean>() {
            override fun areItemsTheSame(oldItem: FriendBean, newItem: FriendBean) = oldItem.uid == newItem.uid
            override fun areContentsTheSame(oldItem: FriendBean, newItem: FriendBean) = oldItem == newItem
        }
    }
}
