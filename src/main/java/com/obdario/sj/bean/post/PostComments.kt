/*
 * Carries only a total comment count, without the JSONBean marker.
 */
package com.obdario.sj.bean.post

data class PostComments (
    val total_count: Int
)
