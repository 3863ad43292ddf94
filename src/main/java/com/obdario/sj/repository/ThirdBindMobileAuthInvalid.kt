/*
 * Posts a fixed invalid-auth value on the shared web-auth bus channel.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

internal fun notifyThirdBindMobileAuthInvalid() {
    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
}
