/*
 * Switches to the main thread and posts the same zm_web_auth invalidation value that the API calls
 * send for code 110005.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setRoleOrderAuthInvalid(){
    //报文授权失效
    withContext(Dispatchers.Main){
        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
    }
}
