package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * The "more replies" row at the end of a comment's replies: the comment's reply total, whether the
 * thread is expanded, and the post, comment and page token the next page of replies is asked with.
 */
class CommentChildNode(
    val parentNode: CommentParentNode,
    var totalCount: Int,
    var isExpanded: Boolean,
    val postId: String,
    val commentId: String,
    val nextPageToken: String
) : BaseNode() {

    var count: Int
        get() = totalCount
        set(value) {
            totalCount = value
        }

    override val childNode: MutableList<BaseNode>? = null
}
