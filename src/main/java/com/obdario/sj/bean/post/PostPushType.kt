/*
 * Wraps one post push type number, which is zero when the argument is omitted.
 */
package com.obdario.sj.bean.post

data class PostPushType(
    val post_push_type: Int? = 0
)
