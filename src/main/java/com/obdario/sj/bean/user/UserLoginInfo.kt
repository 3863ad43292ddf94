/*
 * Room entity in table login_user_info2 keyed on mobile, so the table holds at most one row per
 * mobile.
 */
package com.obdario.sj.bean.user

import androidx.room.Entity

import com.obdario.sj.bean.JSONBean

@Entity(tableName = "login_user_info2", primaryKeys = ["mobile"])
data class UserLoginInfo(
    val mobile: String,
    val device_platform_id: Int,
    val access_token: String,
    val access_token_expire_in: Long,
    val refresh_token: String
) : JSONBean
