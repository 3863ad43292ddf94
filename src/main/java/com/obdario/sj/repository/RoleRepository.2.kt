package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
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
import unnamed.hd3

/**
 * Stateless singleton. Every network call switches to Dispatchers.IO, so callers may use these
 * from the main thread.
 */
object RoleRepository {

   /**
    * Failures never throw from the request itself. A thrown error is logged and returned as an
    * error ResponseResult. Codes 110004, 110001, 110006 and 110030 are also returned as error
    * ResponseResults.
    */
   suspend fun serverRoleList(@hd3("server_id") serverId: String): ResponseResult<ServerRole> {
        return withContext(Dispatchers.IO) {
            // The catch takes any Throwable, and return@withContext leaves the block with the
            // converted error before the code check.
            val result = try {
                RetrofitManager.roleApi.serverRoleList(serverId)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // Any code not listed below, success included, is passed through unchanged.
            when (result.code) {
                110005 -> {
                    // 登录态失效，在主线程通知后取消当前作用域
                    withContext(Dispatchers.Main) { notifyWebAuthInvalid() }
                    // This must come after the notification, because once this scope is cancelled
                    // the suspending switch to Dispatchers.Main would not run. The withContext job
                    // is cancelled, so the caller gets a CancellationException instead of result.
                    cancel()
                    result
                }
                // Turned into an exception so callers see the same error shape as a network
                // failure.
                110004 -> RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
    }

    /**
     * Same request handling and code mapping as serverRoleList.
     */
    suspend fun roleInfo(@hd3("server_id") serverId: String, @hd3("role_id") roleId: String): ResponseResult<MutableMap<String, String>> {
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
     * The map is sent as given, with the same code mapping as serverRoleList.
     */
    suspend fun editRole(map: MutableMap<String, String>): ResponseResult<MutableMap<String, String>> {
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
        // The member wrappers below share serverRoleList's catch and code mapping.
        return withContext(Dispatchers.IO) {
            val result = try {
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
                RetrofitManager.roleApi.searchMembers(serverId, roleId, uid, keyword, sort)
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
     * 调整角色顺序
     * @param serverId 服务器id
     * @param roleIds 按照记录指定的角色id顺序
     */
    suspend fun setRoleOrder(serverId: String, roleIds: List<String>): ResponseResult<String> {
        return withContext(Dispatchers.IO) {
            // The list order is the order sent. None of the code mapping or 110005 handling above
            // is applied to this call.
            RetrofitManager.setRoleOrder(serverId, roleIds)
        }
    }

    /**
     * 移除角色
     * @param serverId 服务器id
     * @param roleId 角色id
     */
    suspend fun removeRole(serverId: String, roleId: String): ResponseResult<String> {
        return withContext(Dispatchers.IO) {
            // Like setRoleOrder, this hands the whole call to RetrofitManager, with no code
            // mapping here.
            RetrofitManager.removeRole(serverId, roleId)
        }
    }

    suspend fun clearRoles() {
        // Runs on the caller's dispatcher, unlike the network calls.
        ZMServerDataBase.getInstance().channelDao.deleteAll()
    }

    /**
     * Not suspend, so it returns the Flow directly.
     */
    fun observeServerRoles(serverId: String): Flow<List<ServerRoleItem>> {
        return ZMServerDataBase.getInstance().channelDao.deleteByServerId(serverId)
    }


    suspend fun updateRoleList(serverId: String) {
        withContext(Dispatchers.IO) {
            // Nothing is returned, so callers read the outcome through getRoleList or
            // observeServerRoles.
            RetrofitManager.updateRoleList(serverId)
        }
    }

    suspend fun getRoleList(serverId: String) :List<ServerRoleItem> {
        return withContext(Dispatchers.IO) {
            // The database read is moved to Dispatchers.IO.
            ZMServerDataBase.getInstance().channelDao.queryRoles(serverId)
        }
    }

    suspend fun filterRoles(serverId: String, roleIds: List<String>) :List<String> {
        // No dispatcher switch, so this runs in the caller's context.
        return ZMServerDataBase.getInstance().channelDao.queryRoleIds(serverId, roleIds)
    }
    fun getRoleName(serverId: String, roleId: String) :String {
        // Not suspend, so the lookup runs on the calling thread.
        return ZMServerDataBase.getInstance().channelDao.queryRoleColor(serverId, roleId)
    }
}
