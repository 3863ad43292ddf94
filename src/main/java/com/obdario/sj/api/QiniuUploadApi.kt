/*
 * A POST with no parameters that returns the configuration for Qiniu uploads.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.QiniuUploadConfigBean
import com.obdario.sj.bean.ResponseResult

import retrofit2.http.POST

interface QiniuUploadApi {

    @POST("api/qiniu/cdn")
    suspend fun loadConfig(): ResponseResult<QiniuUploadConfigBean>
}
