/*
 * Retrofit calls that report app startup and shutdown to the server; the result data is untyped.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult

import retrofit2.http.GET

interface BootApi {

    @GET("api/boot/startup")
    suspend fun onAppStartup(): ResponseResult<Any>


    @GET("api/boot/shutdown")
    suspend fun onAppShutdown(): ResponseResult<Any>
}
