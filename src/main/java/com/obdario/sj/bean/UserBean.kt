/*
 * Room entity with one row per uid and server_id pair, holding profile, role and online-status
 * fields. Its getters derive a display name, a sort priority, a pinyin key and an action value
 * from the stored columns.
 */
package com.obdario.sj.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import unnamed.Actionable
import unnamed.PinyinUtil

/**
 * The key is the composite (uid, server_id). The other indexes serve lookups by server plus online
 * status, and by uid alone.
 */
@Entity(tableName = "server_member_tab", indices = [Index(value = ["server_id", "uid"], unique = true), Index(value = ["server_id", "ol_status"]), Index(value = ["uid"])], primaryKeys = ["uid", "server_id"])
class  UserBean  (
        @ColumnInfo(name = "uid") val uid: String,
        var server_id: String,
        var icon: String?,
        var role_id: String?,
        var main_role_id: String?,
        var main_role_priority: Int = Integer.MAX_VALUE,
        var nickname: String?,
        var pinyin: String?,
        val ol_status: Int = 1,//0在线 1离线
        val creator: Int = 0,
        val status: Int,
        val version_code: String,
        val sw_id: Long,
        val user_type: Int = UserType.NORMAL.ordinal) : Actionable {
    /**
     * Set once at construction: ol_status 0 gives 0, and any other value gives 1.
     */
    var ol_priority: Int = if (0 == ol_status) 0 else 1
    var show_name: String = ""
        get() = if (field.isEmpty()) (nickname ?: "") else field
    @Ignore
    var main_role_color: String? = null

    /**
     * Reads show_name, so it uses the nickname until a display name is set.
     */
    fun genPinyin() = PinyinUtil.convert(show_name, "").toLowerCase()

    var seq : String = ""

    /**
     * Status 1 maps to 1; every other status maps to 0.
     */
    override fun getAction() = if (status != 1) 0 else 1

    fun hasRole() = !main_role_id.isNullOrEmpty()

    /**
     * A user counts as a robot either by its type or by a uid that starts with "C_".
     */
    fun isRobot() =  user_type == UserType.ROBOT.ordinal || uid.startsWith("C_")

    fun isNormal() = user_type == UserType.NORMAL.ordinal

    fun isOnline() = ol_status == 0
}
