/*
 * Room entity for rows of the friends_tab table, keyed by uid, whose constructor properties
 * override members of ZMUser. Besides the stored columns it derives an action code from status and
 * an online flag from ol_status. Equality, hashing and the string form are written by hand over
 * the same sixteen constructor fields, so beans with equal columns compare and hash alike.
 */
package com.obdario.sj.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import unnamed.Actionable

/**
 * Room maps each constructor property to a column; only uid is named explicitly, the others take
 * their property names.
 */
@Entity(tableName = "friends_tab")
data class FriendBean(
    @PrimaryKey
    @ColumnInfo(name = "uid")
    override val uid: String,
    override var icon: String,
    override var nickname: String?,
    override val ol_status: Int,
    override val role_id: String?,
    override var server_id: String?,
    override var show_name: String,
    override val status: Int,
    override val version_code: String?,
    override val seq: String?, override val friend: Long?, override val gender: Int?, override val area: String?, override val ban: Int?, override val remark: String?, override val signature: String?
) : ZMUser(), Actionable, JSONBean {

    @Ignore
    override val user_type: Int? = UserType.NORMAL.ordinal

    // A status of 10 maps to action 1, every other status to 0.
    override fun getAction(): Int =
        when (status) {
            10 -> 1
            else -> 0
        }

    override fun toString(): String {
        return "FriendBean(uid='$uid', icon='$icon', nickname=$nickname, ol_status=$ol_status, role_id=$role_id, server_id=$server_id, show_name='$show_name', status=$status, version_code='$version_code', seq=$seq, friend=$friend, gender=$gender, area=$area, ban=$ban, remark=$remark, signature=$signature)"
    }

    /**
     * Checks the exact runtime class first, then all sixteen constructor fields in order,
     * returning false at the first mismatch; user_type is never compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FriendBean

        if (uid != other.uid) return false
        if (icon != other.icon) return false
        if (nickname != other.nickname) return false
        if (ol_status != other.ol_status) return false
        if (role_id != other.role_id) return false
        if (server_id != other.server_id) return false
        if (show_name != other.show_name) return false
        if (status != other.status) return false
        if (version_code != other.version_code) return false
        if (seq != other.seq) return false
        if (friend != other.friend) return false
        if (gender != other.gender) return false
        if (area != other.area) return false
        if (ban != other.ban) return false
        if (remark != other.remark) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same sixteen fields as equals with the usual multiply-by-31 step, so equal
        // beans give equal hashes; a null field adds 0.
        var result = uid.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + ol_status
        result = 31 * result + (role_id?.hashCode() ?: 0)
        result = 31 * result + (server_id?.hashCode() ?: 0)
        result = 31 * result + show_name.hashCode()
        result = 31 * result + status
        result = 31 * result + (version_code?.hashCode() ?: 0)
        result = 31 * result + (seq?.hashCode() ?: 0)
        result = 31 * result + (friend?.hashCode() ?: 0)
        // Nullable Ints are added as their own value, so a null gender and a gender of 0 hash the
        // same, though equals still tells them apart.
        result = 31 * result + (gender ?: 0)
        result = 31 * result + (area?.hashCode() ?: 0)
        result = 31 * result + (ban ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (signature?.hashCode() ?: 0)
        return result
    }

    // Any ol_status other than 1 counts as online.
    fun isOnline(): Boolean {
        return ol_status != 1
    }
}
