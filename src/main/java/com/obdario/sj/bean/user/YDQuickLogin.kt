/*
 * Holds a mobile, a random string, and an error code with message.
 */
package com.obdario.sj.bean.user

data class YDQuickLogin(
    val mobile: String,
    val random: String,
    val error_code: Int,
    val error_msg: String
)
