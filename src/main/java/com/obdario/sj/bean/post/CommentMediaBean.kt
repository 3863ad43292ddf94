/*
 * Holds a media type and a URL list, both defaulting to null.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

data class CommentMediaBean (
    val type: String? = null,
    val url: List<@JvmSuppressWildcards String>? = null
): JSONBean
