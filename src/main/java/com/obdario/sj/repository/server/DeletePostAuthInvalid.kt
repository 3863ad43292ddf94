package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

/**
 * Posts the auth-invalid event on the zm_web_auth channel, without cancelling any scope.
 */
suspend fun deletePostAuthInvalid() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
