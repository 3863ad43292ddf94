/*
 * Wraps a list of UserBean records as one common-friend payload.
 */
package com.obdario.sj.bean.friend

import com.obdario.sj.bean.UserBean

data class CommonFriendBean(val list: List<UserBean>)
