/*
 * Posts the web-auth-invalid signal on the bus without cancelling any scope.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.setSpecificationStatusWebAuthInvalid() {
	LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
