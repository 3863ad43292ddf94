package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.role.RoleSortBean
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object RoleRepository {

    /**
     * Sends the role order for one server. Any thrown error is logged and returned as a failure
     * response instead of propagating.
     */
    suspend fun setRoleOrder(serverId: String, roleList : List<String>) : ResponseResult<Any> {
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.roleApi.let {
                    it.setRoleOrder(RoleSortBean(serverId, roleList))
                }
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // Code 110005 fires the web-auth-invalid event. Codes 110004, 110001, 110006 and
            // 110030 become failure responses with fixed messages. Any other code passes result
            // through unchanged.
            if (result.code == 110005) {
                // Notify listeners on the main thread that the web auth is no longer valid
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                }
                // This cancels the withContext scope, so the caller gets a CancellationException
                // instead of result.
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
     * Stored roles are replaced only when the response succeeds; a failed or thrown request leaves
     * them as they are.
     */
    suspend fun updateRoleList(serverId: String) {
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
                    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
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
        if(roleResponse.isSuccess) {
            // Tag every role with its server and number them in list order, starting at 1
            ZMServerDataBase.instance.getServerRoleDao().replaceRoles(serverId, (roleResponse.data?.list?: listOf()).apply {
                // If data or its list is null, the server's roles are replaced with an empty list.
                // For three roles, the priorities are 1, 2 and 3.
                var i = 1
                forEach {
                    it.server_id = serverId
                    it.priority = i
                    i++
                }
            })
        }
    }
}
