/*
 * Describes a user profile that serves both as a JSONBean and as a Room row in login_user_info,
 * with one row per uid.
 */
package com.obdario.sj.bean.user

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.obdario.sj.bean.JSONBean

/**
 * Room maps each constructor property to a column; only uid gets an explicit column name, and the
 * rest use their property names.
 */
@Entity(tableName = "login_user_info")
data class UserInfo(
    @PrimaryKey
    @ColumnInfo(name = "uid")
    val uid: String,
    val mobile: String,
    val icon: String,
    val nickname: String,
    val seq: Long,
    val gender: Int,
    val area: String,
    val my_status: Int,
    val signature: String,
    val cover_url: String,
    val push_type: Int,
    val banner_color: String,
    val allow_discover: Int,
    val im_token: String,
    val addtime: Long,
    val sw_id: Long
) : JSONBean {
    // sw_id is left out of the text form
    override fun toString(): String {
        // Text fields are wrapped in single quotes and numbers are left bare, matching the
        // generated data-class style.
        return "UserInfo(uid='$uid', mobile='$mobile', icon='$icon', nickname='$nickname', seq=$seq, " +
                "gender=$gender, area='$area', my_status=$my_status, signature='$signature', " +
                "cover_url='$cover_url', push_type=$push_type, banner_color='$banner_color', " +
                "allow_discover=$allow_discover, im_token='$im_token', addtime=$addtime)"
    }
}
