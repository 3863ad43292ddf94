/*
 * Posts the "zm_web_auth_invalid" value to observers of the "zm_web_auth" bus channel.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

internal fun notifyWebAuthInvalid() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
