package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

/**
 * 单个帖子评论列表的数据
 */
data class PostChannelCommentBean (
    val list: List<CommentItemBean>,
    val comment_count: Int
    ): JSONBean
