package unnamed

/**
 * Provider of the top-level comment rows (view type 0) in the post detail list.
 */
class PostHeaderNode(serverId: String, channelId: String, postId: String) : CommentProvider(serverId, channelId, postId) {
    override val itemViewType: Int = 0
}
