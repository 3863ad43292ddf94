/*
 * Handles a click on a server group row. The click always goes to the provider's listener first.
 * If the row already has children, they are toggled. Otherwise the children are loaded lazily,
 * trying provider.loadChannels first and falling back to provider.fetchChannelGroups, while
 * item.loading marks the load in progress.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemClickListener(
    private val provider: ServerGroupProvider,
    private val item: ServerGroupItem,
    private val holder: BaseViewHolder
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        provider.listener?.onItemClick(view, item)

        // While a load is running, further clicks still reach the listener but start nothing.
        if (provider.viewModel == null || item.loading) return

        if (item.childNode.isEmpty()) {
            // 开始加载子节点
            item.loading = true
            provider.updateIndicator(holder, item, false)

            // 尝试获取子节点数据
            provider.loadChannels(item) { result ->
                if (result) {
                    // 结束加载状态并更新UI
                    item.loading = false
                    expandLoadedItem()
                } else {
                    // 如果第一种方式获取失败，尝试另一种方式
                    provider.fetchChannelGroups(item) { fetched ->
                        // 结束加载状态并更新UI
                        item.loading = false
                        expandLoadedItem()
                        // 如果加载失败，显示提示
                        if (!fetched) {
                            Toast.makeText(
                                provider.context, "数据加载失败", Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

        } else {
            provider.getAdapter()?.expandOrCollapse(holder.absoluteAdapterPosition, true, true)
        }
    }

    /**
     * The item is looked up again because rows may have moved during the asynchronous load; -1
     * means it has left the adapter, so nothing happens.
     */
    private fun expandLoadedItem() {
        val adapter = provider.getAdapter() ?: return
        val position = adapter.getItemPosition(item)
        if (position == -1) return
        adapter.expandOrCollapse(position, true, true)
        // The holder may have been rebound to another row in the meantime, so its indicator is
        // refreshed only if it still sits at the item's position.
        if (holder.absoluteAdapterPosition == position) {
            provider.updateIndicator(holder, item, false)
        }
    }
}
