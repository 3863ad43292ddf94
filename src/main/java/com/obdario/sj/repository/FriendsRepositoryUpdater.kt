/*
 * Runs the friend-list sync on the IO dispatcher and turns a successful result that carries a user
 * list into a TableDiff.
 */
package com.obdario.sj.repository

import android.util.Log
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.FriendSyncBean
import unnamed.TableDiff
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchFriendSync(npt: String, versionCode: String): TableDiff<FriendBean> {
    val result = withContext(Dispatchers.IO) { syncFriendListApiCall(npt, versionCode) }
    // A failed result, null data or a null user list throws, with a message like "500: msg".
    return result
        .takeIf { it.isSuccess }?.also { Log.d("FriendsRepository", "friend_in: $it") }
        ?.run { data as FriendSyncBean? }
        ?.run { user?.let { TableDiff(it, this.npt, version_code) } }
        ?: throw IllegalStateException("${result.code}: ${result.msg}")
}
