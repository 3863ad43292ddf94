/*
 * Holds friend beans split into online, offline and full lists, plus npt.
 */
package com.obdario.sj.bean

data class FriendListBean(val online: List<FriendBean>, val offline: List<FriendBean>, val list: List<FriendBean>, val npt: String)
