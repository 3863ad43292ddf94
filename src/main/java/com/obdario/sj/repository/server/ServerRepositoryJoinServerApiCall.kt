/*
 * Broadcasts the same invalid-auth event that code 110005 triggers, without cancelling any scope.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

fun joinServerApiCallInvalidAuth() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
