/*
 * Switches to the main dispatcher and posts "zm_web_auth_invalid" to the "zm_web_auth" LiveDataBus
 * channel; scanCodeInfo calls it on code 110005.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [查询扫码信息]API对应的 web 端 操作通知，认证失效。
 */
internal suspend fun notifyScanCodeInfoInvalid() {
    withContext(Dispatchers.Main) {
        // 认证失效
        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
    }
}
