package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener

/** BRVAH's OnItemDragListener for listeners that only care about the start and the end of a drag. */
abstract class ItemDragListener : OnItemDragListener {
    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) =
        Unit
}
