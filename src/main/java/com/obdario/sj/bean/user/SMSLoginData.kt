/*
 * Bundles user, login info and session id; both need flags default to 0, and next_mode_id may be
 * null.
 */
package com.obdario.sj.bean.user

import com.obdario.sj.bean.JSONBean

data class SMSLoginData(
    val user: UserInfo,
    val user_login: UserLoginInfo,
    val session_id: String,
    val invite_code_need: Int = 0,
    val info_input_need: Int = 0,
    val next_mode_id: Int?
) : JSONBean
