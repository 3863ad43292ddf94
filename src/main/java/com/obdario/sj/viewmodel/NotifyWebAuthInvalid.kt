package com.obdario.sj.viewmodel

import com.fmt.livedatabus.LiveDataBus

/**
 * 通过 LiveDataBus 通知 Web 鉴权已失效。
 */
internal suspend fun notifyWebAuthInvalid() {
    // Observers of "zm_web_auth" must match this exact string value.
    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
}
