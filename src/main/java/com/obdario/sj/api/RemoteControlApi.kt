/*
 * Remote configuration reads: the cloud config as a raw Gson JsonObject selected by version and
 * key, the welcome config, and a string-to-int map for hide_create.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.WelcomeConfig


import retrofit2.http.GET
import com.google.gson.JsonObject
import retrofit2.http.Query

interface RemoteControlApi {

    @GET("api/config/cloud")
    suspend fun getRemoteControlConfig(
        @Query("version") version: String?,
        @Query("key") key: String?
    ): ResponseResult<JsonObject>

    @GET("api/config/welcome")
    suspend fun getWelcome(): ResponseResult<WelcomeConfig>

    @GET("api/config/hide_create")
    suspend fun hideCreate(): ResponseResult<Map<String, Int>>
}
