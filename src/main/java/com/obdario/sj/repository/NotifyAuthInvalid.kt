/*
 * Broadcasts web-auth expiry by posting a marker to the "zm_web_auth" bus from the main
 * dispatcher.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun notifyAuthInvalid() {
    withContext(Dispatchers.Main) {
        LiveDataBus.with<Any>("zm_web_auth").postValue("zm_web_auth_invalid")
    }
}
