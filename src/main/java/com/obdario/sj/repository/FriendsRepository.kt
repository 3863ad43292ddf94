/*
 * Keeps a local friend table in step with the server and wraps the friend API calls. update runs a
 * TableUpdater: its source passes a stored cursor and version to fetchFriendSync, and its target
 * writes the returned batches through the friend DAO. It then pages through the online id list and
 * passes status changes, computed against local status-0 ids, to the DAO. The updating flag stops
 * update calls from overlapping, and clearCache removes the stored keys and every friend row. The
 * other methods pass their arguments to one API or DAO call and return its result.
 */
package com.obdario.sj.repository

import android.util.Log
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.FriendListBean
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.friend.CommonFriendBean
import com.obdario.sj.bean.friend.OnlineFriendResult
import com.obdario.sj.db.ZMBasicDB
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.KVStore
import unnamed.MobileEncoder
import unnamed.SimpleUpdateSource
import unnamed.SimpleUpdateTarget
import unnamed.TableUpdater

object FriendsRepository : BaseRepository() {
    val instance get() = this


    /**
     * The source lambda gets (version, npt) but calls fetchFriendSync with (npt, version), so the
     * argument order is swapped on purpose. The two key strings name where the source keeps its
     * state, and clearCache matches on them.
     */
    val updater = TableUpdater<FriendBean>(
        SimpleUpdateSource(
            "com.obdario.sj.repository.FriendsRepository.NPT",
            "com.obdario.sj.repository.FriendsRepository.VERSION"
        ) { version, npt ->
            fetchFriendSync(npt, version)
        },
        SimpleUpdateTarget(
            { it ->
                Log.d("FriendsRepository", "friend_out+: $it")
                ZMBasicDB.getInstance().friendDao().insertFriends(it)
            },
            { deleteAll, it ->
                Log.d("FriendsRepository", "friend_out-: $deleteAll $it")
                // When deleteAll is true the whole table is cleared and the given list is ignored;
                // otherwise only the listed rows are deleted.
                if (deleteAll) {
                    ZMBasicDB.getInstance().friendDao().deleteAllFriends()
                } else {
                    ZMBasicDB.getInstance().friendDao().deleteFriends(it)
                }
            }
        )
    )

    /**
     * update running stat
     */
    var updating = false

    suspend fun saveFriend(bean: FriendBean) {
        ZMBasicDB.getInstance().friendDao().insertFriend(bean)
    }

    suspend fun clearCache() {
        // allKeys can be null, which is checked before filtering. Matching uses contains, so any
        // key that embeds either string is also removed, not just exact matches.
        KVStore.mmkv.allKeys().let { set ->
            if (set != null) {
                set.filter {
                    it.contains("com.obdario.sj.repository.FriendsRepository.NPT") ||
                        it.contains("com.obdario.sj.repository.FriendsRepository.VERSION")
                }.forEach {
                    KVStore.mmkv.removeValueForKey(it)
                }
            }
        }
        ZMBasicDB.getInstance().friendDao().deleteAllFriends()
    }

    override suspend fun update() {
        // A second call made while one is running returns at once and does not wait for the first.
        if (updating) return
        updating = true
        // Cleared however the update ends (a failure, or its scope cancelled), else no update would run again.
        try {
        updater.update()
        // Example: on = {a, b} and off = {b, c} give onList = [a] and offList = [c]. Ids found in
        // both sets, or in neither, are not passed on.
        val on = getOnlineIdListWeb().toSet()
        val off = getLocalFriendIds().toSet()
        val onList = (on - off).toList()
        val offList = (off - on).toList()
        ZMBasicDB.getInstance().friendDao().replaceFriendStatuses(onList, offList)
        } finally {
        updating = false
        }
    }

    /**
     * Reads only uids whose status is 0, and update treats these as the local side of the
     * comparison.
     */
    suspend fun getLocalFriendIds() = ZMBasicDB.getInstance().friendDao().getUidsByStatus(0)

    suspend fun getOnlineIdListWeb(): List<String> {
        val list = mutableListOf<String>()
        // An empty cursor asks for the first page, and each reply's npt becomes the cursor for the
        // next request.
        var npt: String? = ""
        while (true) {
            val result: ResponseResult<OnlineFriendResult> = RetrofitManager.apiCall {
                RetrofitManager.getFriendApi().getOnlineFriendIdList(npt)
            }
            // A failed page ends the loop and returns the ids gathered so far, so the result can
            // be partial rather than an error.
            if (!result.isSuccess) {
                return list
            }
            result.data?.let { data ->
                data.user?.let { list.addAll(it) }
                npt = data.npt
            }
            // Example: page one gives [a, b] with npt "x", and page two gives [c] with npt "", so
            // [a, b, c] is returned.
            if (npt.isNullOrEmpty()) return list
        }
    }

    suspend fun updateFriends(uids: List<String>, status: Int) {
        ZMBasicDB.getInstance().friendDao().updateFriendsStatus(uids, status)
    }

    suspend fun getApplyList(): ResponseResult<FriendListBean> {
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().getApplyList()
        }
    }

    suspend fun delFriend(uid: String): ResponseResult<Any> {
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().delFriend(
                uid
            )
        }
    }

    suspend fun getFriendInfo(uid: String): ResponseResult<FriendBean> {
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().getFriendInfo(
                uid
            )
        }
    }

    suspend fun pass(uid: String, from: String?): ResponseResult<Any> {
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().pass(
                uid, from
            )
        }
    }

    suspend fun discover(subjects: List<String>): ResponseResult<CommonFriendBean> {
        // Each subject is hashed with md5Short before it is sent, so the server receives hashes
        // rather than the raw subjects.
        val chanelZmids = subjects.map { MobileEncoder.md5Short(it) }
        val str = chanelZmids.withIndex().let {
            val sb = StringBuilder()
            for (index in it) {
                sb.append(index.value)
                // The comma is added after every item except the last. Three subjects give
                // "h1,h2,h3", and an empty list gives an empty string.
                if (index.index != chanelZmids.size - 1) {
                    sb.append(',')
                }
            }
            sb.toString()
        }
        Log.d("FriendsRepository", "discover: $str")
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().discover(
                str
            )
        }
    }

    suspend fun getCommonUserList(uid: String): ResponseResult<CommonFriendBean> {
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().getCommonUserList(
                uid
            )
        }
    }

    suspend fun addFriend(friend_uid: String?, friend_name: String?): ResponseResult<Any> {
        // Instead of using apiCall, this makes the call itself on the IO dispatcher, so it can
        // handle specific server codes itself.
        return withContext(Dispatchers.IO) {
            try {
                RetrofitManager.getFriendApi().addFriend(
                    friend_uid, friend_name
                )
            } catch (e: Throwable) {
                // Cancellation is rethrown so it is never turned into an error response. Other
                // failures are logged and returned as a response built by ApiException.
                if (e is CancellationException) throw e
                RetrofitManager.getLogger().error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse<Any>()
            }.also {
                // Code 110005 posts "zm_web_auth_invalid" on the "zm_web_auth" bus from the main
                // thread. It then cancels the job that runs this block before returning the
                // response.
                if (it.code == 110005) {
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    cancel()
                    return@withContext it
                } else if (it.code == 110004) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("access token illegal")
                    ).toResponse()
                } else if (it.code == 110001) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("device platform illegal")
                    ).toResponse()
                } else if (it.code == 110006) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("smslogin illegal")
                    ).toResponse()
                } else if (it.code == 110030) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("operation in-progress illegal")
                    ).toResponse()
                }

            }
        }
    }

    /**
     * Reads only the local table, with no network call, and yields null when the DAO finds no
     * friend with that uid.
     */
    suspend fun getFriend(uid: String): FriendBean? {
        return ZMBasicDB.getInstance().friendDao().getFriendByUid(uid)
    }

    suspend fun addFriendRemark(uid: String,remark: String): ResponseResult<OPResultBean> {
        return RetrofitManager.apiCall {
            RetrofitManager.getFriendApi().addFriendRemark(
                uid, remark
            )
        }
    }
}
