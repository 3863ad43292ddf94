/*
 * Wraps one nullable list of UserBean entries and has no other fields.
 */
package com.obdario.sj.bean.server

import com.obdario.sj.bean.UserBean

data class SearchChannelUserListData(
    val list: List<UserBean>?,
)
