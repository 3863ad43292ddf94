/*
 * Keeps the stored online state of a server's members in step with the server's paged online list.
 * update() fetches every page through getOnlineUsers, reads the ids stored as online through
 * getDbOnlineUsers, and writes only the differences back through updateOnlineState. A failed fetch
 * leaves the database untouched, while cancellation propagates to the caller.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.server.OnlineList
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.BaseRepository

class MemberOnlineRepository(serverId: String) : BaseRepository(serverId) {

    /**
     * In this class it is only set to false, at the end of update(); it is left unchanged when
     * update() throws.
     */
    var updating = false

    override suspend fun update() {
        withContext(Dispatchers.IO) {
            val online = try {
                getOnlineUsers()
            } catch (e: Throwable) {
                // A failed fetch leaves the stored online states as they are; cancellation stops the update
                if (e is CancellationException) throw e
                return@withContext
            }
            val db = getDbOnlineUsers()
            val newOnlines = online.minus(db)//在线列表和数据库取差集，差集在线
            val newOfflines = db.minus(online)//数据库在线列表，在线列表里面不存在的，是下线

            // Only the changes are written: with online ids a, b, c and stored ids b, d, the first
            // call gets a and c, the second gets d, and b appears in neither.
            ZMServerDataBase.getInstance().serverChannelIdDao().run {
                updateOnlineState(
                    serverId,
                    newOnlines.toList(),
                    0,
                    0
                )
                updateOnlineState(serverId, newOfflines.toList(), 1, 1)
            }
        }
        // Runs even after a failed fetch, because return@withContext only leaves the block; a
        // rethrown CancellationException skips it.
        updating = false
    }

    /**
     * Copies the DAO's ids into a set so the minus operations in update() compare ids without
     * duplicates.
     */
    suspend fun getDbOnlineUsers(): Set<String> {
        val users = ZMServerDataBase.getInstance().serverChannelIdDao().getOnlineUserIds(serverId)
        return mutableSetOf<String>().apply { addAll(users) }
    }

    /**
     * Pages through the list, starting with an empty token and following npt until it comes back
     * empty. A failed page, or any throwable including the cancellation after 110005, is logged
     * and rethrown, so a partial list is never returned.
     */
    suspend fun getOnlineUsers(): Set<String> {
        // A set, so an id listed on two pages is kept once.
        val users = mutableSetOf<String>()
        try {
            var npt = ""
            do {
                val response = withContext(Dispatchers.IO) {
                    val response = try {
                        RetrofitManager.getServerApi().getOnlineUserList(serverId, npt)
                    } catch (e: Throwable) {
                        RetrofitManager.logger.error("Request Error: ", e)
                        return@withContext RetrofitManager.ApiException.from(e).toResponse()
                    }
                    return@withContext when {
                        response.code == 110005 -> {//无效的access token
                            withContext(Dispatchers.Main) {
                                LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
                            }
                            cancel()
                            // Returned only to end the block; the scope is already cancelled, so
                            // withContext throws CancellationException and the outer catch
                            // rethrows it.
                            response
                        }
                        response.code == 110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()

                        response.code == 110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                        response.code == 110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                        response.code == 110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                        else -> response
                    }
                }
                // A successful page with null data breaks out with the users gathered so far; an
                // unsuccessful page makes check throw IllegalStateException with the code, which
                // the outer catch rethrows.
                if (response.isSuccess && response.data != null) {
                    val onlineList = response.data as OnlineList
                    val nusers = onlineList.user
                    users.addAll(nusers)
                    npt = onlineList.npt
                } else {
                    check(response.isSuccess) { "online list page failed: ${response.code}" }
                    break
                }
            } while (npt.isNotEmpty())
        } catch (e: Throwable) {
            e.printStackTrace()
            throw e
        }
        return users
    }
}
