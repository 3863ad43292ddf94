/*
 * Supplies the chat list's load-more footer to the BRVAH adapter: one layout holds four state
 * views, and the base class shows whichever matches the load status (loading, complete, end or
 * failed).
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

/** The chat list's footer while newer messages load: loading, done (empty), the end (empty) or failed. */
class ChatLoadMoreView : BaseLoadMoreView() {
    /**
     * The layout is inflated without attaching it to the parent so the list can add it itself; the
     * four ids below must exist in this layout.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_chat_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)
}
