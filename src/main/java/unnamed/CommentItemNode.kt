package unnamed

import com.obdario.sj.bean.post.CommentBean

/**
 * A reply shown under its top-level comment.
 */
class CommentItemNode(bean: CommentBean) : CommentItem(bean)
