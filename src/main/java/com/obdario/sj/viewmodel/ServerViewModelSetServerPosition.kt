/*
 * Sends a server's new position to the API on the IO dispatcher, turning thrown errors and several
 * response codes into error responses. Only a successful result refreshes the stored server order,
 * and no outcome is reported to a caller.
 */
package com.obdario.sj.viewmodel

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.repository.server.ServerListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun setServerPositionRequest(serverId: String, position: Int) {
    val result = withContext(Dispatchers.IO) {
        val response = try {
            RetrofitManager.getServerApi().setServerOrder(
                serverId,
                position
            )
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            val exception = RetrofitManager.ApiException.from(e)
            // Returning here skips the code checks below, so they apply only to responses the API
            // actually returned.
            return@withContext exception.toResponse()
        }
        if (response.code == 110005) {
            // zm_web_auth_invalid
            withContext(Dispatchers.Main) {
                // Switches to Main to post the invalid-auth notice on the zm_web_auth key before
                // the scope is cancelled.
                LiveDataBus.with<String>("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            // the session is invalid, so the request scope is cancelled after reporting it
            cancel()
            return@withContext response
        } else if (response.code == 110004) {
            // Codes 110004, 110001, 110006 and 110030 each replace the response with one built
            // from an IllegalArgumentException carrying its own message.
            return@withContext RetrofitManager.ApiException.from(
                IllegalArgumentException("access token illegal")
            ).toResponse()
        } else if (response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(
                IllegalArgumentException("device platform illegal")
            ).toResponse()
        } else if (response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(
                IllegalArgumentException("smslogin illegal")
            ).toResponse()
        } else if (response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(
                IllegalArgumentException("operation in-progress illegal")
            ).toResponse()
        }
        response
    }
    // Any result that is not a success falls through silently, with no refresh.
    if (result.isSuccess) {
        ServerListRepository.updateOrder()
        return
    }
}
