/*
 * Broadcasts the auth-invalid value on the LiveDataBus channel zm_web_auth.
 */
package com.obdario.sj.viewmodel

import com.fmt.livedatabus.LiveDataBus

suspend fun loadServerAuthInvalidCoroutine() {
    LiveDataBus.with("zm_web_auth")
        .postValue("zm_web_auth_invalid")
}
