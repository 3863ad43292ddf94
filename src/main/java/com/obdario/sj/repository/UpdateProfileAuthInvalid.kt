/*
 * Posts the same web-auth invalid value that the login notifiers post.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

internal fun notifyUpdateProfileAuthInvalid() {
    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
}
