/*
 * Declares the search endpoints as Retrofit suspend calls: a list of recommendation tabs,
 * recommended and keyword server searches that page with npt, and a user lookup inside one
 * channel.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.search.Tabs
import com.obdario.sj.bean.server.SearchChannelUserListData
import com.obdario.sj.bean.server.SearchServerResultData

import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {


    @GET("api/search/recommend/tab")
    suspend fun getTabList(): ResponseResult<Tabs>

    /**
     * Sends no tab or npt.
     */
    @GET("api/search/recommend/server")
    suspend fun searchRecommendServer(): ResponseResult<SearchServerResultData>

    /**
     * This shares its path with searchRecommendServer but adds the tab and npt queries.
     */
    @GET("api/search/recommend/server")
    suspend fun getServerList(
        @Query("tab") tabId: String?,
        @Query("npt") npt: String?
    ): ResponseResult<SearchServerResultData>

    /**
     * The search text goes out under wd, as in searchServer, and channel_id limits the lookup to
     * that channel.
     */
    @GET("api/search/channel/user/list")
    suspend fun searchChannelUserList(
        @Query("wd") search: String?,
        @Query("channel_id") channelId: String?
    ): ResponseResult<SearchChannelUserListData>

    /**
     * Keyword results come back as SearchServerResultData, the same type as the recommendation
     * calls, so one reader handles both.
     */
    @GET("api/search/server")
    suspend fun searchServer(
        @Query("wd") keyword: String?,
        @Query("npt") npt: String?
    ): ResponseResult<SearchServerResultData>
}
