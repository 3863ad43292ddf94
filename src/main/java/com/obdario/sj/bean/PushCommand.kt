/*
 * Immutable set of five strings: action, target, server and channel ids, and data.
 */
package com.obdario.sj.bean

data class PushCommand(
    val action: String,
    val targetId: String,
    val serverId: String,
    val channelId: String,
    val data: String
)
