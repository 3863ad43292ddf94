/*
 * Saves one FriendBean through FriendsRepository, suspending until the save call returns.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.FriendBean
import com.obdario.sj.repository.FriendsRepository

suspend fun addFriendToDbCoroutine(friendBean: FriendBean) {
    FriendsRepository.saveFriend(friendBean)
}
