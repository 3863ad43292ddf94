package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.obdario.sj.bean.post.CommentBean

/**
 * A top-level comment with its replies as child nodes: the replies the list came with, then a
 * "more replies" row when the comment has more than those. visibleChildren holds the replies put
 * aside while the thread is collapsed.
 */
class CommentParentNode(bean: CommentBean) : CommentItem(bean) {

    override val childNode: MutableList<BaseNode> = ArrayList()

    val visibleChildren: MutableList<BaseNode> = ArrayList()

    init {
        isExpanded = true
        val replies = bean.child_comments
        replies?.list?.forEach { childNode.add(CommentItemNode(it)) }
        val total = replies?.total_count ?: 0
        if (total > childNode.size) {
            childNode.add(CommentChildNode(this, total, false, bean.post_id ?: "", bean.comment_id ?: "", replies?.npt ?: ""))
        }
    }
}
