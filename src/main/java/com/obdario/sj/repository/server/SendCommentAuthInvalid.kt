/*
 * Broadcasts the auth-invalid signal on the zm_web_auth bus, cancelling nothing.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus

/**
 * 发送评论请求校验授权失败
 */
suspend fun sendCommentAuthInvalid() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
