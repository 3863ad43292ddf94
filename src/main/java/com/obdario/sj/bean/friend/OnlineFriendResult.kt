/*
 * Holds a nullable list of user ID strings plus a nullable npt string.
 */
package com.obdario.sj.bean.friend

data class OnlineFriendResult(val user: List<String>?, val npt: String?)
