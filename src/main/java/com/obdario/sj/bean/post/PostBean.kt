/*
 * Models a post with its medias, reactions, comments, channel and server, and derives a display
 * label and an approval flag from the numeric status code.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean
import com.obdario.sj.bean.UserBean

data class PostBean(
    val post_id: String,
    val title: String?,
    val content: String?,
    val medias: ArrayList<PostMediaBean>? = null,
    val server_id: String,
    val channel_id: String,
    val create_time: Long?,
    val update_time: Long?,
    val status: Int,
    val is_delete: Int? = 0,
    val from_id: String,
    val from_user: UserBean? = null,
    val reactions: ArrayList<PostReaction>? = null,
    val comments: PostListComments? = null,
    val channel: PostChannelBean? = null,
    val server: PostServerBean? = null
    ): JSONBean {

    val statusName: String
        get() {
            // Unknown codes fall back to the online label, so status 5 reads as 已上线 while
            // isApproved stays false.
            return when (status) {
                0 -> "待审核"
                1 -> "已上线"
                2 -> "审核未通过"
                else -> "已上线"
            }
        }

    /**
     * 是否已上线（审核通过）
     */
    val isApproved: Boolean
        get() = status == 1
}
