/*
 * Holds connection and display fields for one room. Equality, hashing and toString are written by
 * hand and cover only the first ten properties, so sound_key, seat_key, is_admin and type never
 * affect comparison or hash lookup and are left out of the printed form.
 */
package com.obdario.sj.bean.voice

import com.obdario.sj.bean.JSONBean

/**
 * 房间信息
 */
data class RoomInfoBean(
    val audio_room_id: String?,
    val rtmp: String?,
    var sn: String?,
    val usign: String?,
    var uid: String?,
    var sw_id: Long,
    var sound: String?,
    var mike: String?,
    var icon: String?,
    var show_name: String?,
    var sound_key: String = "",
    var seat_key: String? = null,//语聊房 座位key
    var is_admin: Int = 0,
    var type: Int = 1
) : JSONBean {

    /**
     * Compares fields in declaration order and returns at the first mismatch; two beans that
     * differ only in seat_key or is_admin are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RoomInfoBean

        if (audio_room_id != other.audio_room_id) return false
        if (rtmp != other.rtmp) return false
        if (sn != other.sn) return false
        if (usign != other.usign) return false
        if (uid != other.uid) return false
        if (sw_id != other.sw_id) return false
        if (sound != other.sound) return false
        if (mike != other.mike) return false
        if (icon != other.icon) return false
        if (show_name != other.show_name) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same ten fields as equals with multiplier 31, nulls counting as 0, so equal
        // beans hash alike.
        var result = audio_room_id?.hashCode() ?: 0
        result = 31 * result + (rtmp?.hashCode() ?: 0)
        result = 31 * result + (sn?.hashCode() ?: 0)
        result = 31 * result + (usign?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + sw_id.hashCode()
        result = 31 * result + (sound?.hashCode() ?: 0)
        result = 31 * result + (mike?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (show_name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RoomInfoBean(audio_room_id=$audio_room_id, rtmp=$rtmp, sn=$sn, usign=$usign, uid=$uid, sw_id=$sw_id, sound=$sound, mike=$mike, icon=$icon, show_name=$show_name)"
    }

    val seatPosition: Int
        get() {
            if (seat_key != null) {
                // For seat_key "a_3" this yields ["a","3"] and returns 3; only the second part is
                // read, and a key with no underscore or a non-number there throws.
                val split = seat_key!!.split("_")
                return split[1].toInt()
            }
            // Returns -1 when no seat key is set.
            return -1
        }

}
