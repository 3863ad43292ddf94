package com.obdario.sj.friends.activity

/**
 * Run on the main dispatcher when the role lookup returns null.
 */
class RoleLoadFailedCoroutine {
    suspend fun toSuspendBlock() {

    }
}
