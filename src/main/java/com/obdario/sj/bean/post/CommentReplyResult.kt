package com.obdario.sj.bean.post

// 回复成功的结果信息
data class CommentReplyResult(
    val comment_id: String?,
    val create_time: Long?,
    val nickname: String?,
    val show_name: String?,
    val main_role_color: String?,
    val icon: String?
)
