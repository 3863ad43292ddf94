package com.obdario.sj.bean.post

// 帖子回复的媒体
data class CommentMedia (
    val type: String?,
    val url: String?,
    val fileType: String?,
    val cover: String?,
    val w: Int?,
    val h: Int?,
    var local: String?,
)
