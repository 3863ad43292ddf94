package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

/**
 * Posts the same auth-invalid event the delete calls send; it never suspends.
 */
suspend fun deletePostAuthInvalid() {
    LiveDataBus.b("zm_web_auth").a("zm_web_auth_invalid")
}
