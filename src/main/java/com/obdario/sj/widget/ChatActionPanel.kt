/*
 * Hosts a four-column grid of message actions filled from MessageActionProvider when the view is
 * built. The adapter is created lazily through the companion helper, which registers this panel as
 * its item click listener. Taps therefore arrive at onItemClick and are forwarded to the callback
 * stored by setOnActionClickListener. resetActions and resetActionsDefault refill the grid from
 * the provider's two lists, and clearSelection simply calls the latter.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.chat.adapter.MessageActionAdapter
import com.obdario.sj.decoration.GridSpacingItemDecoration
import unnamed.ActionEntity
import unnamed.DensityUtils
import unnamed.MessageActionProvider
import com.chad.library.adapter.base.listener.OnItemClickListener

class ChatActionPanel @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet), OnItemClickListener {

    private val recyclerView = RecyclerView(context)
    /**
     * First read at the adapter assignment in init; creating it also registers this panel as the
     * adapter's click listener.
     */
    private val actionAdapter by lazy { getActionAdapterOf(this) }
    private var actionClickListener: ((position: Int, actionEntity: ActionEntity) -> Unit)? = null

    init {
        addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Only top padding, 12dp, so the first row sits below the panel's edge while the sides
        // stay flush.
        recyclerView.setPadding(0, DensityUtils.dpToPx(context, 12f), 0, 0)

        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The first argument matches the layout manager's 4 columns, and 16dp is the spacing
        // between cells.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, DensityUtils.dpToPx(context, 16f), 0, false))
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = actionAdapter
        actionAdapter.setList(MessageActionProvider.getActions())
    }

    /**
     * 重置消息动作项
     */
    fun resetActions() {
        // The backing list is emptied before setList installs a fresh provider list.
        actionAdapter.data.clear()
        actionAdapter.setList(MessageActionProvider.getActions())
    }

    fun resetActionsDefault() {
        actionAdapter.data.clear()
        actionAdapter.setList(MessageActionProvider.getActions(false))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val actionEntity = (adapter as MessageActionAdapter).getItem(position)
        // With no callback set, the tap is dropped.
        actionClickListener?.invoke(position, actionEntity)
    }

    /** A private chat's panel: its actions without the mention. */
    fun clearSelection() = resetActionsDefault()

    /**
     * Passing null detaches the current callback.
     */
    fun setOnActionClickListener(listener: ((Int, ActionEntity) -> Unit)?) {
        this.actionClickListener = listener
    }

    private fun createAdapter(): MessageActionAdapter {
        val adapter = MessageActionAdapter()
        adapter.setOnItemClickListener(this)
        return adapter
    }

    companion object {
        private fun getActionAdapterOf(panel: ChatActionPanel): MessageActionAdapter {
            return panel.createAdapter()
        }
    }
}
