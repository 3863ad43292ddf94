/*
 * Pairs a media type with its URL and flags video types case-insensitively.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

data class PostMediaBean(
    val type: String? = null,
    val url: String? = null,
) : JSONBean {
    /**
     * A null type yields false.
     */
    fun isVideo(): Boolean {
        return type != null && type.equals("video", true)
    }
}
