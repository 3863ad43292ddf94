package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.obdario.sj.widget.drag.ServerListDragAndSwipeCallback

/** Drag support of ServerListAdapter: only server rows (type 1) are picked up, and only dropped among servers. */
class ServerListDelegate(adapter: BaseQuickAdapter<*, *>) : BaseDraggableModule(adapter) {
    init {
        itemTouchHelperCallback = ServerListDragAndSwipeCallback(this)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
    }
}
