package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [发送验证码]API对应的 web 端 操作通知，认证失效。
 */
internal suspend fun notifySendCodeInvalid() {
    // Switches to the main dispatcher before posting the shared invalid-auth value.
    withContext(Dispatchers.Main) {
        // 认证失效
        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
    }
}
