/*
 * Keeps a local table of one server's members in step with the server and offers queries over that
 * table. update() loads role priorities, clears stale rows, and then runs memberPager. The pager's
 * source fetches member pages using the stored version and npt keys, turns error responses into
 * failures, and fills in per-server fields and each user's main role. The pager's target then
 * upserts or removes rows. The rolePriorities map is shared state: loadRolePriority writes it and
 * assignMainRole reads it during sync, so it must be filled first. The other methods are thin DAO
 * wrappers, a direct user-info request, and helpers that clear the stored sync keys.
 */
package com.obdario.sj.repository.server

import androidx.lifecycle.distinctUntilChanged
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.server.UserInServer
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.repository.RoleRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.KVStore
import unnamed.SimpleUpdateSource
import unnamed.SimpleUpdateTarget
import unnamed.TableDiff
import unnamed.TableUpdater

/**
 * Each instance is bound to one serverId, which is passed to BaseRepository and scopes most DAO
 * queries and both sync keys.
 */
class ServerMemberRepository(serverId: String) : BaseRepository(serverId) {

    val memberDao = ZMServerDataBase.getInstance().serverMemberDao()

    /**
     * The source receives the stored version and npt for this server. It returns a TableDiff
     * holding the page of users plus the npt and version_code from the response.
     */
    private val memberPager = TableUpdater(
        SimpleUpdateSource(versionKeyFor(serverId), nptKeyFor(serverId)) { version, npt ->
            val data = withContext(Dispatchers.IO) {
                val res: ResponseResult<ServerUserResult> = withContext(Dispatchers.IO) {
                    val newData = try {
                        RetrofitManager.serverApi.syncServerUserList(serverId, npt, version)
                    } catch (e: Throwable) {
                        // Cancellation is rethrown so the coroutine still stops. Any other failure
                        // is logged and becomes an error response, which the success check below
                        // turns into an exception.
                        if (e is CancellationException) throw e
                        RetrofitManager.logger.error("Request Error: ", e)
                        return@withContext RetrofitManager.ApiException.from(e).toResponse<ServerUserResult>()
                    }
                    if (newData.code == 110005) {
                        withContext(Dispatchers.Main) {
                            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                        }
                        // Auth is no longer valid: stop this request scope after notifying listeners
                        cancel()
                        return@withContext newData
                    }
                    // Each of these codes is replaced by an error response built from an
                    // IllegalArgumentException with a fixed message; any other code passes through
                    // unchanged.
                    if (newData.code == 110004) {
                        return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                    }
                    if (newData.code == 110001) {
                        return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                    }
                    if (newData.code == 110006) {
                        return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                    }
                    if (newData.code == 110030) {
                        return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                    }
                    newData
                }

                // A response is used only when isSuccess holds and data is non-null. Otherwise the
                // sync fails with the code and message, e.g. code 500 with msg "busy" throws "500:
                // busy".
                val realData = if (res.isSuccess && res.data != null) {
                    res.data!!
                } else {
                    throw IllegalStateException("${res.code}: ${res.msg}")
                }
                // A null user list is treated as an empty page, so the diff still carries npt and
                // version_code forward.
                val userList = realData.user ?: emptyList()
                for (u in userList) {
                    u.server_id = serverId
                    // show_name is forced non-null before the row is stored, and pinyin is
                    // recomputed from the user on every sync.
                    if (u.show_name == null) {
                        u.show_name = ""
                    }
                    u.pinyin = u.genPinyin()
                    // This needs rolePriorities already loaded; with an empty map, every user gets
                    // Int.MAX_VALUE as main_role_priority.
                    assignMainRole(u)
                }

                TableDiff(
                    userList,
                    realData.npt,
                    realData.version_code
                )
            }

            data
        },
        SimpleUpdateTarget({
            // ol_priority collapses ol_status into two buckets: 0 stays 0, and any other status
            // becomes 1.
            it.forEach { user ->
                user.ol_priority = if (user.ol_status == 0) 0 else 1
            }
            ZMServerDataBase.getInstance().serverMemberDao().upsertAll(it)
        }, { it, data ->
            val r = ZMServerDataBase.getInstance().serverMemberDao()

            // When the flag is true, all members of this server are deleted; otherwise the table
            // loses the rows in data (members gone from the server).
            if (it) {
                r.deleteByServer(serverId)
            } else {
                r.replaceAll(data)
            }
        }))

    /**
     * Maps role_id to priority for this server. loadRolePriority clears and refills it, and
     * assignMainRole only reads it.
     */
    private val rolePriorities = mutableMapOf<String, Int>()
    /**
     * The role list is refreshed through RoleRepository before it is read, so the priorities come
     * from the latest list; all of this runs on IO.
     */
    suspend fun loadRolePriority() {
        withContext(Dispatchers.IO) {
            rolePriorities.clear()
            RoleRepository.updateRoleList(serverId)
            RoleRepository.getRoleList(serverId).forEach {
                rolePriorities[it.role_id] = it.priority
            }
        }
    }

    /**
     * role_id is a comma-separated list of ids. Null or empty leaves main_role_id untouched and
     * sets priority to Int.MAX_VALUE. A single id becomes the main role even when its priority is
     * unknown.
     */
    private fun assignMainRole(data: UserBean) {
        val role_ids = data.role_id
        var priority = Int.MAX_VALUE
        if (role_ids.isNullOrEmpty()) {
            data.main_role_priority = priority
            return
        }

        if (!role_ids.contains(',')) {
            // Only one
            data.main_role_id = role_ids
            data.main_role_priority = rolePriorities[role_ids] ?: Int.MAX_VALUE
            return
        }

        // Pick the role with the lowest priority value; roles without a known priority count as Int.MAX_VALUE
        var id = ""
        for (v in role_ids.split(',').map { it.trim() }) {
            val p = rolePriorities[v] ?: Int.MAX_VALUE
            if (p < priority) {
                id = v
                priority = p
            }
        }

        data.main_role_id = id
        data.main_role_priority = priority
    }

    /**
     * The key is the shared prefix, an underscore, then the server id; clearStaleKeys matches on
     * that prefix.
     */
    fun versionKeyFor(serverId: String) = "${versionKey}_$serverId"

    fun nptKeyFor(serverId: String) = "${nptKey}_$serverId"

    fun observeCount() = memberDao.observeCount(serverId)

    fun observeTotalCount() = memberDao.observeTotalCount(serverId)

    fun pagingMembers() = memberDao.pagingMembers(serverId)

    fun pagingMembersByQuery(dbQuery: String) =
        memberDao.pagingMembersByQuery(serverId, dbQuery)

    suspend fun findMember(uid: String) = memberDao.findMember(serverId, uid)

    suspend fun getUserIdsByRole(roleId: String) = memberDao.getUserIdsByRole(serverId, roleId)

    /**
     * The query text is wrapped in % on both sides before reaching the DAO, e.g. "li" becomes
     * "%li%".
     */
    suspend fun searchMembers(queryText: String, count: Int) =
        memberDao.searchMembers(serverId, "%$queryText%", count)

    suspend fun searchMemberIds(queryText: String) =
        ZMServerDataBase.getInstance().serverMemberDao().searchMemberIds(serverId, "%$queryText%")

    /**
     * distinctUntilChanged drops emissions equal to the previous value, so observers are not
     * re-notified when a write re-delivers the same row.
     */
    fun observeMember(uid: String) = memberDao.observeMember(serverId, uid).distinctUntilChanged()

    fun observeRoles(uid: String) = memberDao.observeRoles(serverId, uid).distinctUntilChanged()

    fun getUser(uid: String) = observeMember(uid)

    fun getRoles(uid: String) = observeRoles(uid)

    /**
     * This uses the same code handling as the sync source, but failures are returned as error
     * responses instead of being thrown.
     */
    suspend fun getUserInfoInServer(uid: String): ResponseResult<UserInServer> {
        return withContext(Dispatchers.IO) {
            val res = try {
                RetrofitManager.serverApi.getUserInfo(uid, serverId)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse<UserInServer>()
            }

            if (res.code == 110005) {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // Auth is no longer valid: stop this request scope after notifying listeners
                cancel()
                return@withContext res
            }
            if (res.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            }
            if (res.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            }
            if (res.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            }
            if (res.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            return@withContext res
        }
    }


    /**
     * Order matters: priorities load before paging so fetched users get their main roles, and
     * clearStale runs before the pager writes new rows.
     */
    override suspend fun update() {
        loadRolePriority()
        memberDao.clearStale()
        memberPager.update()
    }

    /**
     * The last argument is derived like ol_priority: 0 when role is 0, and 1 for any other value.
     */
    suspend fun updateMemberRoles(ids: List<String>, role: Int) {
        ZMServerDataBase.getInstance().serverMemberDao()
            .updateMemberRoles(serverId, ids, role, (if (role == 0) 0 else 1))
    }

    suspend fun saveMember(user: UserBean) {
        ZMServerDataBase.getInstance().serverMemberDao().upsert(user)
    }

    suspend fun removeMember(id: String) {
        ZMServerDataBase.getInstance().serverMemberDao().deleteByServer(id)
    }

    /**
     * Removing both keys means the next sync for that server starts without a stored version or
     * npt.
     */
    fun clearCache(serverId: String) {
        val k = KVStore.instance.mmkv()
        k.removeValueForKey(versionKeyFor(serverId))
        k.removeValueForKey(nptKeyFor(serverId))
    }

    companion object {
        suspend fun getMember(uid: String): UserBean? {
            return ZMServerDataBase.getInstance().serverMemberDao().findMemberByUid(uid)
        }

        /**
         * The sync keys are dropped together with all member rows, so the next sync cannot resume
         * from a version whose rows are gone.
         */
        suspend fun clearMembers() {
            clearStaleKeys()
            ZMServerDataBase.getInstance().serverMemberDao().clearAll()
        }

        private val versionKey = "com.obdario.sj.repository.server.ServerMemberRepository.VERSION"
        private val nptKey = "com.obdario.sj.repository.server.ServerMemberRepository.NPT"

        /**
         * Removes every stored version and npt key for all servers, matched by prefix. If allKeys
         * returns null, nothing is removed.
         */
        fun clearStaleKeys() {
            val kv = KVStore.instance.mmkv()
            kv.allKeys()
                ?.filter { it.startsWith(versionKey) || it.startsWith(nptKey) }
                ?.forEach { kv.removeValueForKey(it) }
        }
    }
}
