/*
 * Publishes the auth-invalid value on the zm_web_auth LiveDataBus channel.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

internal fun getServerChannelBasicAuthInvalid(){
    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
}
