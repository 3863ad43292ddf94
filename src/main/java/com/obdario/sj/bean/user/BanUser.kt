/*
 * Room table ban_user stores one row per uid, keyed and indexed by uid.
 */
package com.obdario.sj.bean.user

import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "ban_user", primaryKeys = ["uid"], indices = [Index("uid")])
data class BanUser(val uid: String)
