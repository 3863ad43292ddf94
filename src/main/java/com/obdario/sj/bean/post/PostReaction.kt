/*
 * Carries a reaction's name, its count and the is_mine_trigger flag.
 */
package com.obdario.sj.bean.post

data class PostReaction(
    val count: Int?,
    val name: String?,
    val is_mine_trigger: Boolean?
)
