/*
 * Posted task that re-runs the binder's merge binding for a holder; the message must be a
 * ChatMessage or null, or the cast throws.
 */
package unnamed

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RefreshMessageRunnable(
    private val itemView: View,
    private val binder: ChatItemBinder,
    private val holder: BaseViewHolder,
    private val message: Any?
) : Runnable {
    override fun run() {
        ChatItemBinder.bindMessageMerge(binder, holder, message as ChatMessage<*>?)
    }
}
