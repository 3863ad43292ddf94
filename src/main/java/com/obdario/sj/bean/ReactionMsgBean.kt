/*
 * Pairs an id with an optional string list and optional named reaction counts.
 */
package com.obdario.sj.bean

data class ReactionMsgBean(
     val id: String,
     val list: ArrayList<String>?,
     val reactions: ArrayList<Reaction>?
) {
    data class Reaction(
        val name: String,
        val count: Int
    )
}
