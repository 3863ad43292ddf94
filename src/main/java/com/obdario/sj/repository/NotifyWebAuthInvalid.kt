package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

/**
 * Called on the main thread by RoleRepository when a response carries code 110005.
 */
internal fun notifyWebAuthInvalid() {
    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
}
