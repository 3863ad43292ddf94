/*
 * Keeps a local table of banned user ids in step with a paged server list. updateBanUsers calls
 * getBanUserListFromServer repeatedly, passing each page's npt token into the next request,
 * collects every uid, and writes them to the dao only if no page failed. Readers observe the
 * stored ids through the LiveData from getBanUserList, while addBanUser, removeBanUser and
 * clearBanUsers edit the same table directly.
 */
package com.obdario.sj.repository

import androidx.lifecycle.LiveData
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.user.BanUser
import com.obdario.sj.db.ZMBasicDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object BanUserRepository {
    fun getBanUserList(): LiveData<List<String>> {
        return ZMBasicDB.getInstance().banUserDao().getBannedUserIds()
    }

    suspend fun updateBanUsers() {
        val banUids = ArrayList<String>()
        var npt = ""
        var flag = true
        // The first request sends an empty npt.
        var rsp = getBanUserListFromServer(npt)
        // Follow the paging token until it runs out; a failed page skips the local update
        while (true) {
            if (!rsp.isSuccess) {
                flag = false
                break
            }
            // Null data or a null user list adds no ids for that page.
            rsp.data?.user?.map {
                banUids.add(it.uid)
            }
            npt = rsp.data?.npt ?: ""
            if (npt.isNotBlank()) {
                rsp = getBanUserListFromServer(npt)
            } else {
                break
            }
        }
        if (flag) {
            // Runs once after every page has been gathered.
            ZMBasicDB.getInstance().banUserDao().replaceBanUsers(banUids)
        }
    }

    /**
     * Thrown request errors are logged and turned into a failure response instead of being
     * rethrown.
     */
    private suspend fun getBanUserListFromServer(npt: String): ResponseResult<ServerUserResult> {
        return withContext(Dispatchers.IO) {
            var response = try {
                RetrofitManager.userApi.getBanUserList(npt)
            } catch (throwable: Throwable) {
                RetrofitManager.logger.error("Request Error: ", throwable)
                return@withContext ApiException.from(throwable).toResponse()
            }
            // Posts the auth-invalid event on the main thread, then cancels this block, so the
            // caller gets a CancellationException rather than a response.
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
            } else if (response.code == 110004) {
                response = ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            } else if (response.code == 110001) {
                response = ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            } else if (response.code == 110006) {
                response = ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            } else if (response.code == 110030) {
                response = ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            response
        }
    }


    /**
     * The BanUser is built from the uid alone.
     */
    suspend fun addBanUser(uid: String) {
        ZMBasicDB.getInstance().banUserDao().insertBanUser(BanUser(uid = uid))
    }


    suspend fun clearBanUsers() {
        ZMBasicDB.getInstance().banUserDao().deleteAllBanUsers()
    }


    suspend fun removeBanUser(uid: String) {
        ZMBasicDB.getInstance().banUserDao().deleteBanUser(BanUser(uid = uid))
    }
}
