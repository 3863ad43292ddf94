/*
 * Models one comment as a JSONBean, with replies nested as PostChannelCommentBean entries and a
 * PostBean that can ride along in post.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

import java.util.ArrayList

/**
 * Every field has a default, so a bean built from partial data gets null for missing text and
 * lists and zero for missing counts, times and flags.
 */
data class CommentItemBean(
    val post_id:String? = null,
    val comment_id: String? = null,//评论ID
    val parent_comment_id:String? = null,
    val content: String? = null,//评论内容
    val medias: ArrayList<CommentMediaBean>? = null,//评论媒体信息
    val like_count: Int = 0,//点赞数量
    val create_time: Long = 0,//创建时间
    val update_time: Long = 0,//更新时间
    val status: Int = 0,//状态
    val is_delete: Int = 0,//是否处于删除状态
    val child_comment_count: Int = 0,//子评论数量
    val child_comments: ArrayList<PostChannelCommentBean>? = null,//子评论
    val from_id: String? = null,//评论者ID
    val from_user_name: String? = null,//评论者名称
    val from_user_icon: String? = null,//评论者图标
    val target_uid: String? = null,//被评论者ID
    val target_user_name: String? = null,//被评论者名称
    val target_user_icon: String? = null,//被评论者图标
    val post: PostBean? = null,
) : JSONBean
