/*
 * Carries the ids and names needed to open a post, optionally at a target comment.
 */
package com.obdario.sj.post.bean

import com.obdario.sj.bean.JSONBean

data class PostNavBean(
    val postId: String,
    val channelId: String,
    val serverId: String,
    var channelName: String,
    val targetCommentId: String? = null,
    var serverName: String?=null,
    var serverIcon:String?=null
) : JSONBean
