/*
 * Abstract user model: only uid is non-null, and server_id is the only var, so a subclass can
 * reassign it.
 */
package com.obdario.sj.bean

abstract class ZMUser {
    abstract val uid: String

    abstract val seq: String?

    abstract val icon: String?

    abstract val nickname: String?

    abstract val remark: String?

    abstract val show_name: String?

    abstract val ol_status: Int

    /**
     * user_type is nullable, while ol_status and status are plain Int, so those two always have a
     * value.
     */
    abstract val user_type: Int?

    abstract val role_id: String?

    abstract val gender: Int?

    abstract val ban: Int?

    abstract val area: String?

    abstract val signature: String?

    abstract val friend: Long?

    abstract var server_id: String?

    abstract val version_code: String?

    abstract val status: Int
}
