/*
 * Pages ConversationBean rows into item_private_chat views. onBindViewHolder colors the first
 * case-insensitive match of keyword in the title, formats the time and the unread badge, and wires
 * clicks to the two listener interfaces, which the host sets through the setters. DIFF matches
 * rows by targetId, so paged updates move or rebind only the conversations that changed.
 */
package com.obdario.sj.server.chat.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import com.obdario.sj.bean.ConversationBean
import unnamed.DateUtils

/**
 * The private-chat list of the channel panel: avatar, name (the search keyword marked), latest message, its time
 * and the unread count; the open conversation is shown selected.
 */
class PrivateChatAdapter : PagingDataAdapter<ConversationBean, PrivateChatAdapter.ViewHolder>(DIFF) {
    /** The search keyword, or null/empty when the whole list shows. */
    var keyword: String? = null
        /**
         * The setter is named updateKeyword on the JVM so it does not clash with setKeyword below.
         * Neither call rebinds any rows, so the new mark appears only when rows are bound again.
         */
        @JvmName("updateKeyword") set

    private var itemClickListener: ItemClickListener? = null
    private var itemLongClickListener: ItemLongClickListener? = null

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setItemLongClickListener(listener: ItemLongClickListener) {
        itemLongClickListener = listener
    }

    /**
     * A position out of range gives null instead of throwing; in range, getItem can still return
     * null for a placeholder that has not loaded.
     */
    fun getItemOrNull(position: Int): ConversationBean? = if (position in 0 until itemCount) getItem(position) else null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_private_chat, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getItem(position) ?: return
        val title = SpannableString(bean.title)
        val key = keyword
        // With keyword "li" and title "Alice", start is 1 and the span covers indices 1 to 3
        // exclusive, coloring "li". An empty keyword or no match gives -1, and no span is set.
        val start = if (key.isNullOrEmpty()) -1 else bean.title.indexOf(key, ignoreCase = true)
        if (start >= 0) {
            title.setSpan(ForegroundColorSpan(holder.itemView.context.getColor(R.color.C14)), start, start + key!!.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.name.text = title
        holder.message.text = bean.lastMessage
        // A timestamp of 0 or less shows no time.
        holder.time.text = if (bean.timestamp > 0) DateUtils.formatFriendlyTime(bean.timestamp, false) else ""
        holder.count.visibility = if (bean.messageCount > 0) View.VISIBLE else View.GONE
        holder.count.text = if (bean.messageCount > 99) "99+" else bean.messageCount.toString()
        holder.itemView.isSelected = bean.isCurrentConversation
        Glide.with(holder.itemView).load(bean.icon).placeholder(R.drawable.c9_oval_bg).circleCrop().into(holder.avatar)
        // The bean is the one bound here, but the position is read at tap time and can be
        // RecyclerView.NO_POSITION if the row has left the adapter.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(bean, it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            // When no long-click listener is set, the press is not consumed.
            itemLongClickListener?.onItemLongClick(bean, it, holder.bindingAdapterPosition) ?: false
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.chat_user_icon)
        val name: TextView = view.findViewById(R.id.chat_user_name)
        val message: TextView = view.findViewById(R.id.chat_last_message)
        val time: TextView = view.findViewById(R.id.chat_time)
        val count: TextView = view.findViewById(R.id.chat_unread_count)
    }

    interface ItemClickListener {
        fun onItemClick(bean: ConversationBean?, extra1: View, extra2: Int)
    }

    interface ItemLongClickListener {
        fun onItemLongClick(bean: ConversationBean?, view: View, position: Int): Boolean
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ConversationBean>() {
            // Rows are the same when their targetId matches; when ConversationBean.equals also
            // holds, the rebind is skipped.
            override fun areItemsTheSame(oldItem: ConversationBean, newItem: ConversationBean) = oldItem.targetId == newItem.targetId
            override fun areContentsTheSame(oldItem: ConversationBean, newItem: ConversationBean) = oldItem == newItem
        }
    }
}
