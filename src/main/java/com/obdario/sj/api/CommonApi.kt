/*
 * Retrofit calls that send a crash log, a combined-message payload and a multipart file; each
 * returns a ResponseResult, and the upload's data is a string-to-string map.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.message.CombineResultBean


import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface CommonApi {

    @FormUrlEncoded
    @POST("api/resource/crash")
    suspend fun postCrashLog(@Field("content") value: String?): ResponseResult<Any>

    /**
     * Retrofit leaves a form field with a null value out of the body, so any of these four may be
     * absent.
     */
    @FormUrlEncoded
    @POST("api/resource/mm")
    suspend fun postCombineMessage(
        @Field("object") combineData: String?,
        @Field("target_id") targetId: String?,
        @Field("channel_id") channelId: String?,
        @Field("type") type: String?
    ): ResponseResult<CombineResultBean>

    /**
     * Retrofit skips a null part, which sends a multipart request with no file.
     */
    @Multipart
    @POST("api/resource/img")
    suspend fun postFile(@Part part: MultipartBody.Part?): ResponseResult<Map<String, String>>
}
