/*
 * Shows mention suggestions as a vertical list that fills this frame; this view supplies no data
 * itself. The adapter is built lazily through the companion helper, which makes this view its item
 * click listener, so a tapped row's position and MentionItem go to the callback from
 * setOnSuggestClickListener. Both constructor arguments are required, so code that creates it
 * directly must pass an attribute set, which may be null.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.chat.adapter.MentionSuggestAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import unnamed.MentionItem

class MentionSuggestView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet), OnItemClickListener {

    private val recyclerView = RecyclerView(context)
    private val suggestAdapter by lazy { getSuggestAdapterOf(this) }
    private var suggestClickListener: ((position: Int, mentionEntity: MentionItem) -> Unit)? = null

    init {
        addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // This first read of suggestAdapter creates it and registers the click listener.
        recyclerView.adapter = suggestAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val mentionEntity = (adapter as MentionSuggestAdapter).getItem(position)
        // With no callback set, taps are dropped.
        suggestClickListener?.invoke(position, mentionEntity)
    }

    fun setOnSuggestClickListener(listener: ((Int, MentionItem) -> Unit)?) {
        // Null removes the callback.
        this.suggestClickListener = listener
    }

    private fun createAdapter(): MentionSuggestAdapter {
        val adapter = MentionSuggestAdapter()
        adapter.setOnItemClickListener(this)
        return adapter
    }

    companion object {
        private fun getSuggestAdapterOf(view: MentionSuggestView): MentionSuggestAdapter {
            // A new adapter is built on each call; the lazy property ensures it is called only
            // once.
            return view.createAdapter()
        }
    }
}
