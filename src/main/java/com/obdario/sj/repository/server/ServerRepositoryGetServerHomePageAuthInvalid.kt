package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

internal fun getServerHomePageAuthInvalid(){
    // Same key and value as the other auth-invalid helpers, so one observer covers every
    // expired-token case.
    LiveDataBus.d.b<String>("zm_web_auth").a("zm_web_auth_invalid")
}
