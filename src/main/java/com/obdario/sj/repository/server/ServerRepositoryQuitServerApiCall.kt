package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

/**
 * Posts only the auth-invalid event on the "zm_web_auth" channel.
 */
suspend fun quitServerInvalidAuth() {
    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
}
