/*
 * Holds a list of comment beans and their total count as text.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

data class PostListComments(
    val total_count: String? = null,
    val list: ArrayList<CommentBean>? = null
) : JSONBean
