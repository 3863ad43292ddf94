package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

/**
 * Callers invoke this on the main thread, passing these two fixed keys.
 */
internal suspend fun notifyWebAuthInvalid() {
    LiveDataBus.d.b(
        "zm_web_auth"
    ).a(
        "zm_web_auth_invalid"
    )
}
