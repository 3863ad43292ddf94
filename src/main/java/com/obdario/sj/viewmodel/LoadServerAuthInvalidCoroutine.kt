package com.obdario.sj.viewmodel

import com.fmt.livedatabus.LiveDataBus

/**
 * Called on the Main dispatcher when the server info request returns code 110005.
 */
suspend fun loadServerAuthInvalidCoroutine() {
    LiveDataBus.b("zm_web_auth")
        .a("zm_web_auth_invalid")
}
