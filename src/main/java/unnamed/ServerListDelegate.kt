package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback
import com.chad.library.adapter.base.module.BaseDraggableModule

/** Drag support of ServerListAdapter: only server rows (type 1) are picked up, and only dropped among servers. */
class ServerListDelegate(adapter: BaseQuickAdapter<*, *>) : BaseDraggableModule(adapter) {
    init {
        itemTouchHelperCallback = object : DragAndSwipeCallback(this) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                if (viewHolder.itemViewType == 1) super.getMovementFlags(recyclerView, viewHolder) else 0

            override fun canDropOver(
                recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
            ): Boolean = target.itemViewType == 1
        }
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
    }
}
