/*
 * Wraps the role endpoints of RetrofitManager.roleApi and the role rows reached through
 * ZMServerDataBase's channelDao in suspend calls. Every network method switches to Dispatchers.IO,
 * turns any thrown error into a failed ResponseResult through ApiException, then checks
 * result.code. Code 110005 sends an auth-invalid notice on the main thread and cancels the scope,
 * four other codes are replaced by fixed-message ApiException responses, and all remaining codes
 * pass through unchanged. updateRoleList repeats the serverRoleList fetch and, on success,
 * rewrites the stored roles for that server; observeServerRoles, getRoleList, filterRoles and
 * getRoleColor read those rows back.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.role.RoleSortBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.role.RoleMemberList
import com.obdario.sj.bean.role.ServerRole
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * A singleton object with no fields, so every caller shares the same RetrofitManager and database
 * instance.
 */
object RoleRepository {

   /**
    * Fetches the role list for one server and returns the response as received, apart from the
    * error codes handled below; nothing is written to the database here, unlike updateRoleList.
    */
   suspend fun serverRoleList(serverId: String): ResponseResult<ServerRole> {
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.serverRoleList(serverId)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                // The labelled return leaves withContext at once, so a failed call never reaches
                // the code check below and the caller gets whatever failure response
                // ApiException.from builds from the Throwable.
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    // 登录态失效，在主线程通知后取消当前作用域
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    // Cancel runs only after the Main hop has finished, because cancelling first
                    // would make the withContext(Dispatchers.Main) call throw on entry and the
                    // notice would never run. Once the scope is cancelled, withContext discards
                    // the value below and the caller sees a CancellationException instead of
                    // result.
                    cancel()
                    result
                }
                // For these four codes the server's own body is dropped and replaced by a response
                // built from an IllegalArgumentException with a fixed message, so callers only see
                // that message.
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    /**
     * Same flow as serverRoleList; the payload is a plain string map, so the caller has to pick
     * out the fields it needs by key.
     */
    suspend fun roleInfo(serverId: String, roleId: String): ResponseResult<MutableMap<String, String>> {
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.roleInfo(serverId, roleId)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    cancel()
                    result
                }
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    /**
     * The map goes to roleApi.editRole as given; this method adds no keys and checks none, so the
     * caller must supply every field the endpoint expects.
     */
    suspend fun editRole(map: Map<String, String>): ResponseResult<MutableMap<String, String>> {
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.editRole(map)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    cancel()
                    result
                }
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    /**
     * 添加成员
     * @param serverId 服务器id
     * @param roleId  角色id
     * @param uid 用户id
     */
    suspend fun addMember(serverId: String, roleId: String, uid: String): ResponseResult<OPResultBean> {
        return withContext(Dispatchers.IO) {
            val result = try {
                // Errors are handled exactly as in serverRoleList, so a result with an unlisted
                // code is returned as is, even if it does not mean success.
                RetrofitManager.roleApi.addMember(serverId, roleId, uid)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    cancel()
                    result
                }
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }


    /**
     * 移除成员
     * @param serverId 服务器id
     * @param roleId 角色id
     * @param uid 用户id
     */
    suspend fun removeMember(serverId: String, roleId: String, uid: String): ResponseResult<OPResultBean> {
        return withContext(Dispatchers.IO) {
            val result = try {
                // Mirrors addMember with the same three identifiers; no local role data is changed
                // after a successful removal.
                RetrofitManager.roleApi.removeMember(serverId, roleId, uid)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    cancel()
                    result
                }
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    /**
     * 搜索成员
     * @param serverId 服务器id
     * @param roleId 角色id
     * @param uid 用户id
     * @param keyword 关键词
     * @param sort 排序规则
     */
    suspend fun searchMembers(serverId: String, roleId: String, uid: String, keyword: String, sort: String): ResponseResult<RoleMemberList> {
        return withContext(Dispatchers.IO) {
            val result = try {
                // The API call takes roleId before serverId, unlike this method's own parameter
                // order, so keep the two orders in step when changing either signature.
                RetrofitManager.roleApi.searchMembers(roleId, serverId, uid, keyword, sort)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    cancel()
                    result
                }
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    /**
     * The order of roleList is sent unchanged inside a RoleSortBean, so the caller decides the new
     * order. For example, a list of ["b", "a"] asks the server to place b first.
     */
    suspend fun setRoleOrder(serverId: String, roleList : List<String>) : ResponseResult<String> {
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.let {
                    it.setRoleOrder(RoleSortBean(serverId, roleList))
                }
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // This if-chain handles the same codes as the when blocks in the other methods. The
            // auth notice is a LiveDataBus post of "zm_web_auth_invalid" on the "zm_web_auth"
            // channel, made inline.
            if (result.code == 110005) {
                // Notify listeners on the main thread that the web auth is no longer valid
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // As in the other methods, the post comes first because the scope is cancelled
                // here, and withContext then throws instead of returning result.
                cancel()
                result

            } else if (result.code == 110004) {
                RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            } else if (result.code == 110001) {
                RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            } else if (result.code == 110006) {
                RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            } else if(result.code == 110030) {
                RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }else {
                result
            }
        }
    }

    /**
     * 移除角色
     * @param serverId 服务器id
     * @param roleId 角色id
     */
    suspend fun removeRole(serverId: String, roleId: String): ResponseResult<String> {
        // Only the server is asked to delete the role; the local rows are not touched, so call
        // updateRoleList afterwards to refresh what observeServerRoles emits.
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.removeRole(serverId, roleId)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            when (result.code) {
                110005 -> {
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    cancel()
                    result
                }
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    suspend fun clearRoles() {
        // Calls the DAO directly, with no switch to Dispatchers.IO.
        ZMServerDataBase.getInstance().channelDao().deleteAll()
    }

    fun observeServerRoles(serverId: String): Flow<List<ServerRoleItem>> {
        // Not a suspend function; the returned Flow comes straight from the DAO, and each rewrite
        // done by updateRoleList can reach its collectors.
        return ZMServerDataBase.getInstance().channelDao().observeRoles(serverId)
    }

    suspend fun updateRoleList(serverId: String) {
        // Same request and code handling as serverRoleList, but the response is kept for the
        // database step below instead of being returned to the caller.
        val roleResponse = withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.let {
                    it.serverRoleList(serverId)
                }
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            if (result.code == 110005) {
                // Notify listeners on the main thread that the web auth is no longer valid
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
                result

            } else if (result.code == 110004) {
                RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            } else if (result.code == 110001) {
                RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            } else if (result.code == 110006) {
                RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            } else if(result.code == 110030) {
                RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }else {
                result
            }
        }
        // On any failure, including the mapped codes, nothing is written and the rows stored
        // earlier stay as they were.
        if(roleResponse.isSuccess) {
            // Tag every role with its server and number them in list order, starting at 1
            ZMServerDataBase.getInstance().channelDao().replaceRoles(serverId, (roleResponse.data?.list?: listOf()).apply {
                var i = 1
                forEach {
                    it.server_id = serverId
                    it.priority = i
                    i++
                }
            })
        }
    }

    /**
     * Runs the DAO query on Dispatchers.IO and returns the stored rows for serverId, which are
     * only as fresh as the last successful updateRoleList.
     */
    suspend fun getRoleList(serverId: String) :List<ServerRoleItem> {
        return withContext(Dispatchers.IO) {
            ZMServerDataBase.getInstance().channelDao().queryRoles(serverId)
        }
    }

    suspend fun filterRoles(serverId: String, roleIds: List<String>) :List<String> {
        // Passes roleIds to the DAO unchanged and returns whatever IDs queryRoleIds yields; no
        // filtering happens in this method.
        return ZMServerDataBase.getInstance().channelDao().queryRoleIds(serverId, roleIds)
    }
    fun getRoleColor(serverId: String, roleId: String) :String {
        // Runs on the caller's thread, with no dispatcher switch. A null colour from the DAO
        // becomes "", so callers must treat an empty string as meaning no colour.
        return ZMServerDataBase.getInstance().channelDao().queryRoleColor(serverId, roleId) ?: ""
    }
}
