/*
 * A Room row in the auth table that ties a name to a server and channel, indexed by server and by
 * server plus channel.
 */
package com.obdario.sj.bean.server

import androidx.room.Entity
import androidx.room.Index

@Entity(indices = [Index(value = ["serverId"]), Index(value = ["serverId", "channelId"])], primaryKeys = ["serverId", "channelId", "name"], tableName = "auth")
data class AuthBean(val serverId: String, val channelId: String, val name: String)
