/*
 * Room join table of server-id and channel-id pairs; the composite primary key rejects duplicate
 * pairs, and each column is indexed.
 */
package com.obdario.sj.bean.server

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "server_channel_id",
    primaryKeys = ["server_id", "channel_id"],
    indices = [
        Index(value = ["server_id"]),
        Index(value = ["channel_id"])
    ]
)
data class ServerChannelIdBean
    (val server_id: String, val channel_id: String)
