/*
 * Pairs a post id with a list of reactions for that post.
 */
package com.obdario.sj.bean.post

data class PostReactionResult(
    val post_id: String?,
    val reactions: List<PostReaction>?
)
