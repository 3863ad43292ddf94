/*
 * Invite endpoints: fetching a code for a server's channel, fetching one for a post in a channel,
 * and joining by code, which returns a ServerBean.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InviteApi {

    @GET("api/invite/server/code")
    suspend fun getInviteCode(
        @Query("server_id") serverId: String?,
        @Query("channel_id") channelId: String?
    ): ResponseResult<InviteBean>

    @FormUrlEncoded
    @POST("api/invite/join/server")
    suspend fun inviteJoinServer(@Field("code") code: String?): ResponseResult<ServerBean>


    /**
     * This path sits under api/server rather than api/invite, yet it returns the same InviteBean
     * type as getInviteCode.
     */
    @GET("api/server/postchannel/shareinfo")
    suspend fun getPostInviteCode(
        @Query("server_id") serverId: String?,
        @Query("channel_id") channelId: String?,
        @Query("post_id") postId: String?
    ): ResponseResult<InviteBean>
}
