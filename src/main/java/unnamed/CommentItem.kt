package unnamed

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.obdario.sj.bean.post.CommentBean

/**
 * A comment row of the post detail list (a top-level comment or a reply); `comment` is the same
 * bean as `bean`.
 */
abstract class CommentItem(val bean: CommentBean) : BaseExpandNode() {
    val comment: CommentBean get() = bean

    override val childNode: MutableList<BaseNode>? = null
}
