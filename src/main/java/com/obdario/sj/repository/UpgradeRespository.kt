/*
 * Fetches upgrade information from RetrofitManager.upgradeApi on Dispatchers.IO, using the same
 * error handling as the role repository. A thrown error becomes a failed response and code 110005
 * posts an auth-invalid value on LiveDataBus before cancelling. Four other codes are replaced by
 * fixed-message ApiException responses, and anything else is returned as received.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.upgrade.UpgradeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object UpgradeRespository {

    suspend fun getUpgradeInfo(): ResponseResult<UpgradeData> {
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.upgradeApi.getUpgradeInfo()
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            if (result.code == 110005) {
                // Notify listeners on the main thread that the web auth is no longer valid
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // The Main post has to finish before this call, because after cancel the
                // withContext block throws CancellationException instead of returning result.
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
}
