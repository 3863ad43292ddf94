package com.obdario.sj.bean.post

/**
 * Every field is nullable and none has a default, so all thirteen must be passed and each checked
 * before use.
 */
data class PostDetailBean(
    val post_id: String?,          // 帖子ID
    val title: String?,            // 帖子标题
    val content: String?,          // 帖子内容（可能为空）
    val create_time: Long?,        // 创建时间
    val medias: List<CommentMedia>?, // 媒体列表
    val server_id: String?,        // 服务器ID
    val channel_id: String?,       // 频道ID
    val status: Int?,              // 状态
    val is_delete: Int?,           // 是否删除
    val from_id: String?,          // 来源用户ID
    val from_user: PostUser?,      // 发送者信息
    val reactions: List<PostReaction>?, // 表情回应列表
    val comments: PostComments?    // 评论信息
)
