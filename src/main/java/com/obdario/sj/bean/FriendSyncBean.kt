/*
 * Sync payload with an optional user list, npt and version_code; equality and hashing cover all
 * three fields.
 */
package com.obdario.sj.bean

data class FriendSyncBean(val user: List<FriendBean>?, val npt: String, val version_code: String) {
    override fun toString(): String {
        return "FriendSyncBean(user=$user, npt='$npt', version_code=$version_code)"
    }

    /**
     * Uses an is-check, then compares user, npt and version_code in turn, stopping at the first
     * difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendSyncBean) return false

        if (user != other.user) return false
        if (npt != other.npt) return false
        if (version_code != other.version_code) return false

        return true
    }

    override fun hashCode(): Int {
        // A null user list starts the hash at 0.
        var result = user?.hashCode() ?: 0
        result = 31 * result + npt.hashCode()
        result = 31 * result + version_code.hashCode()
        return result
    }
}
