/*
 * Describes the user who sent a post; all six fields are non-nullable.
 */
package com.obdario.sj.bean.post

data class PostUser(
    val uid: String,
    val nickname: String,
    val show_name: String,
    val icon: String,
    val status: Int,
    val main_role_color: String
)
