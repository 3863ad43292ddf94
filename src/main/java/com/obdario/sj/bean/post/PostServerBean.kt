/*
 * Identifies a server by a required id, with an optional name.
 */
package com.obdario.sj.bean.post

import com.obdario.sj.bean.JSONBean

data class PostServerBean(
    val server_id: String,
    val server_name: String? = null,
) : JSONBean
