/*
 * Posts the auth-invalid value on the shared web-auth bus when invoked.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus

class OneKeyReauthHandler {
    suspend operator fun invoke() {
        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
    }
}
