/*
 * Loads role members page by page from the role API for one server and role, running the request
 * on the IO dispatcher. Page keys carry a server-and-role prefix that is removed before each
 * request. Server error codes become failed results, and an invalid-token code also posts a
 * re-login event on the main thread.
 */
package com.obdario.sj.paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.role.RoleMemberBean
import com.obdario.sj.bean.role.RoleMemberList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class RoleMemberDataSource(private val serverId: String, private var roleId: String): PagingSource<String, RoleMemberBean>() {

    /**
     * For example, serverId "s1" and roleId "r2" give "s1r2|", so the key "s1r2|abc" sends the
     * token "abc".
     */
    private val keyPrefix: String = serverId + roleId + '|'

    override suspend fun load(params: LoadParams<String>): LoadResult<String, RoleMemberBean> {
        return try {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    // A null key on the first load and the bare prefix both send an empty token,
                    // which requests the first page.
                    RetrofitManager.roleApi.getMembers(roleId, serverId, params.key?.substring(keyPrefix.length) ?: "")
                } catch (e: Throwable) {
                    RetrofitManager.logger.error("Request Error: ", e)
                    // Request exceptions become a failed response, so they take the same error
                    // path as server codes.
                    return@withContext RetrofitManager.ApiException.fromThrowable(e).toResponse<RoleMemberList>()
                }
                if (response.code == 110005) {     // 无效的access_token, 通知用户重新登录
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    // This cancels the surrounding coroutine, so the load ends through the outer
                    // catch rather than with this response.
                    cancel()
                    return@withContext response
                }
                when (response.code) {
                    110001 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse<RoleMemberList>() // 终端类型非法
                    110004 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse<RoleMemberList>()    // 非法的access_token
                    110006 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse<RoleMemberList>()          // 手机号登录非法
                    110030 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse<RoleMemberList>() // 异步操作正在进行中
                    else -> response
                }
            }

            if (result.isSuccess) {
                val users = result.data?.user ?: emptyList()

                // A null or empty npt gives a null next key, which ends paging. The previous key
                // is always null, so pages only load forward.
                val nextKey = if (!result.data?.npt.isNullOrEmpty()) (keyPrefix + result.data?.npt) else null
                LoadResult.Page(users, null, nextKey)
            } else {
                LoadResult.Error(Throwable(result.msg?: "数据错误"))
            }
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    /**
     * The bare prefix restarts a refresh from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, RoleMemberBean>): String = keyPrefix
}
