package com.obdario.sj.repository.server

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object ServerRepository {

    suspend fun CoroutineScope.setSpecificationStatus(
        server_id: String?,
        spec_read: Int?,
        spec_open: Int?
    ): ResponseResult<OPResultBean> {
        // Any failure from the call is logged and turned into an error response, so this function
        // never rethrows it.
        val result = try {
            RetrofitManager.getServerApi().setSpecificationStatus(server_id, spec_read, spec_open)
        } catch (throwable: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", throwable)
            return RetrofitManager.ApiException.from(throwable).toResponse()
        }
        // Code 110005 shows the token-expired prompt on the main thread, then cancels the calling
        // scope. The raw result is still returned, but any later suspension in that scope will
        // throw CancellationException.
        if (result.code == 110005) {
            withContext(Dispatchers.Main) {
                showTokenExpired()
            }
            cancel()
            return result
        }
        // These codes become error responses with fixed messages. Any other code passes through
        // unchanged.
        if (result.code == 110004) {
            return RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        }
        if (result.code == 110001) {
            return RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        }
        if (result.code == 110006) {
            return  RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        }
        if (result.code == 110030) {
            return RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return result
    }


}
