package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

class OneKeyReauthHandler {
    suspend operator fun invoke() {
        LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
    }
}
