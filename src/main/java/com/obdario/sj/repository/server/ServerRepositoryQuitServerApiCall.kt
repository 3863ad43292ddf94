/*
 * Posts the auth-invalid value on the "zm_web_auth" bus without ever suspending.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

suspend fun quitServerInvalidAuth() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
