package com.obdario.sj.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import unnamed.KVStore

/**
 * Single-choice list of SettingItems. The selected row is the item whose id is stored under saveKey,
 * else the one at initialPosition; a tap stores the tapped item's id and reports its position.
 */
class SettingDialogRecyclerAdapter(
    private val context: Context,
    private val saveKey: String,
    private val initialPosition: Int,
    private val listData: List<SettingItem>
) : RecyclerView.Adapter<SettingDialogRecyclerAdapter.ViewHolder>() {

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_list_dialog, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listData[position]
        holder.title.text = item.title
        item.textColor?.let { holder.title.setTextColor(it) } ?: holder.title.setTextColor(holder.defaultTextColors)
        val selectedId = if (saveKey.isEmpty()) initialPosition else KVStore.getInt(saveKey, listData.getOrNull(initialPosition)?.id ?: -1)
        holder.itemView.isSelected = if (saveKey.isEmpty()) position == initialPosition else item.id == selectedId
        holder.itemView.setOnClickListener {
            if (saveKey.isNotEmpty()) KVStore.putInt(saveKey, item.id)
            listener?.onItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val defaultTextColors = title.textColors
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * A row: its title, its id, the value the caller acts on (also read as action) and an optional text colour.
     */
    class SettingItem @JvmOverloads constructor(
        var title: String,
        var id: Int,
        var value: Any? = null,
        val textColor: Int? = null
    ) {
        val action: Any? get() = value

        fun getValueText(): String? = value?.toString()
    }
}
