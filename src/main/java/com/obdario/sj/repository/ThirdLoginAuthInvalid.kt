package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

internal fun notifyThirdLoginAuthInvalid() {
    // Same key and value as notifyThirdBindMobileAuthInvalid; change both together.
    LiveDataBus.d.b<String>("zm_web_auth").a("zm_web_auth_invalid")
}
