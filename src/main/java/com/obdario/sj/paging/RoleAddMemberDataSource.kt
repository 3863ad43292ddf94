/*
 * Pages through the members that match a search word for a role, as a Paging 3 source whose keys
 * are the server's npt cursor behind a fixed prefix built from all four constructor arguments.
 * load strips that prefix before calling roleApi.searchMembers on the IO dispatcher. It applies
 * the same reserved-code handling as the category source and adds the prefix back to the next
 * cursor. getRefreshKey always returns the bare prefix, so a refresh restarts from an empty
 * cursor.
 */
package com.obdario.sj.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.role.RoleMemberBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class RoleAddMemberDataSource(
    private val serverId: String,
    private val roleId: String,
    private val curRoleId: String,
    private val word: String
) :
    PagingSource<String, RoleMemberBean>() {
    /**
     * Example: serverId "s", roleId "r", curRoleId "c" and word "w" give "srcw|". A server npt
     * "abc" becomes the key "srcw|abc", and load cuts off the first five characters to get "abc"
     * back.
     */
    private val keyPrefix = serverId + roleId + curRoleId + word + "|"
    override fun getRefreshKey(state: PagingState<String, RoleMemberBean>): String {
        return keyPrefix
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, RoleMemberBean> {
        return try {
            val response = withContext(Dispatchers.IO) {
                val response = try {
                    RetrofitManager.roleApi.searchMembers(
                        roleId,
                        serverId,
                        params.key?.substring(keyPrefix.length) ?: "",
                        curRoleId,word
                    )
                } catch (ex: Throwable) {
                    RetrofitManager.logger.error("Request Error: ", ex)
                    return@withContext RetrofitManager.ApiException.from(ex).toResponse()
                }
                if (response.code == 110005) {
                    // The invalid-auth event is posted on the main dispatcher before cancel(), so
                    // it goes out even though this load then ends as an error.
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    //跳出协程，这里会走带抛CancellationException的catch
                    cancel()
                    response
                } else if (response.code == 110004) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                        .toResponse()
                } else if (response.code == 110001) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                        .toResponse()
                } else if (response.code == 110006) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                        .toResponse()
                } else if (response.code == 110030) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                        .toResponse()
                } else {
                    response
                }
            }
            if (response.isSuccess) {
                LoadResult.Page(
                    response.data?.user ?: emptyList(),
                    null,
                    response.data?.npt?.takeIf { it.isNotEmpty() }?.let {
                        keyPrefix + it
                    }
                )
            } else {
                LoadResult.Error(Throwable(response.msg ?: "数据错误"))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }
}
