/*
 * Signals the third-party login's invalid auth on the shared web-auth channel.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

internal fun notifyThirdLoginAuthInvalid() {
    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
}
