/*
 * Wraps a list of message reaction entries under the msglist field.
 */
package com.obdario.sj.bean

data class ReactionListBean(
    val msglist: ArrayList<ReactionMsgBean>
)
