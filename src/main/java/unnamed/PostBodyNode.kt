package unnamed

/**
 * Provider of the reply rows under a comment (view type 1) in the post detail list.
 */
class PostBodyNode(serverId: String, channelId: String, postId: String) : CommentProvider(serverId, channelId, postId) {
    override val itemViewType: Int = 1
}
