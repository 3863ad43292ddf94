/*
 * Data holder, JSON-capable through JSONBean, for one combined message item with target, channel
 * and server details.
 */
package com.obdario.sj.server.list.entity

import com.obdario.sj.bean.JSONBean

data class CombineMessageItemBean(
    val targetId: String,
    val channelId: String,
    val conversationType: String,
    val targetName: String,
    val serverName: String,
    val targetIcon: String,
    val list: String
) : JSONBean
