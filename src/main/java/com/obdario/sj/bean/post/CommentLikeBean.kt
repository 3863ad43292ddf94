/*
 * Pairs a nullable comment ID with its nullable PostReaction data.
 */
package com.obdario.sj.bean.post

data class CommentLikeBean(
    val comment_id:String?,//评论id
    val reactions: PostReaction?, //点赞信息

)
