package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun notifyAuthInvalid() {
    // Runs the bus call on Main and suspends the caller until it finishes.
    withContext(Dispatchers.Main) {
        LiveDataBus.d.b<Any>("zm_web_auth").a("zm_web_auth_invalid")
    }
}
