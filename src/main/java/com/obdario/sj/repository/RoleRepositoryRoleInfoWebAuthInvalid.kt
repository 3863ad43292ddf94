/*
 * Posts zm_web_auth_invalid to the zm_web_auth LiveDataBus channel from any coroutine scope.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.notifyWebAuthInvalid(){
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
