package com.obdario.sj.server

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R

/** An empty row standing for a paged item not loaded yet. */
class PlaceholderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_placeholder, parent, false)) {
    companion object {
        fun create(parent: ViewGroup) = PlaceholderViewHolder(parent)
    }
}
