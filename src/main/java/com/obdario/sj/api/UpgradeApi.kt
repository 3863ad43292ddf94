/*
 * One GET that returns the upgrade information as UpgradeData.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.upgrade.UpgradeData

import retrofit2.http.GET

interface UpgradeApi {
    @GET("api/upgrade/a")
    suspend fun getUpgradeInfo(): ResponseResult<UpgradeData>
}
