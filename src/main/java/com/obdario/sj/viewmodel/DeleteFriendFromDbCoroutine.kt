/*
 * Removes the stored friend matching the uid through the shared database's friend DAO.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.db.ZMBasicDB

suspend fun deleteFriendFromDbCoroutine(friendUid: String) {
    ZMBasicDB.getInstance().friendDao().deleteFriendByUid(friendUid)
}
