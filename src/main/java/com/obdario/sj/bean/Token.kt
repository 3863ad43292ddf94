/*
 * Holds two tokens with their expiry values plus a session id.
 */
package com.obdario.sj.bean

data class Token(
        val im_token: String,
        val im_token_expire_in: Int,
        val access_token: String,
        val access_token_expire_in: Int,
        val session_id: String
)
