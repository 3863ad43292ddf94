/*
 * Retrofit endpoints for a channel's voice room: room info before joining, join and leave, usign,
 * the user list, stream state changes, kicking, device stats, and the host's audience list and
 * auth. join, left and state all send channel_id, audio_room_id and server_id, and state adds an
 * action. Retrofit leaves null fields out, while the Int count and order of the audience list are
 * always sent.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.bean.voice.VoiceAudiencesData


import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET

/**
 * join returns a list of RoomInfoBean, while getRoomId returns one and userList groups them in a
 * string-keyed map. kick sends a single uid, and kick2 sends user_ids as one string under the
 * audioroom path.
 */
interface VoiceApi {
    // 获取通过房间码进房间的接口
    @GET("api/user/channel/audio/join_info")
    suspend fun getRoomId(@Query("channel_id") channel_id: String?): ResponseResult<RoomInfoBean>

    // 进入房间
    @FormUrlEncoded
    @POST("api/user/channel/audio/join")
    suspend fun join(
        @Field("channel_id") channelId: String?,
        @Field("audio_room_id") audio_room_id: String?,
        @Field("server_id") serverId: String?
    ): ResponseResult<List<RoomInfoBean>>

    // 退出房间
    @FormUrlEncoded
    @POST("api/user/channel/audio/left")
    suspend fun left(
        @Field("channel_id") channelId: String?,
        @Field("audio_room_id") audio_room_id: String?,
        @Field("server_id") serverId: String?
    ): ResponseResult<Any>

    // 语音房间发射流
    @FormUrlEncoded
    @POST("api/user/channel/audio/usign")
    suspend fun usign(
        @Field("channel_id") channelId: String?,
        @Field("server_id") serverId: String?
    ): ResponseResult<RoomInfoBean>

    // 获取语音房间用户列表
    @GET("api/user/channel/audio/user")
    suspend fun userList(
        @Query("channel_id") channelId: String?,
        @Query("server_id") serverId: String?
    ): ResponseResult<Map<String, List<RoomInfoBean>>>

    // 语音房间流操作
    @FormUrlEncoded
    @POST("api/user/channel/audio/state")
    suspend fun state(
        @Field("channel_id") channelId: String?,
        @Field("server_id") serverId: String?,
        @Field("action") action: String?,
        @Field("audio_room_id") audio_room_id: String?
    ): ResponseResult<Any>

    // 语音房间踢人接口
    @FormUrlEncoded
    @POST("api/user/channel/audio/kick")
    suspend fun kick(
        @Field("uid") uid: String?,
        @Field("channel_id") channelId: String?,
        @Field("server_id") serverId: String?
    ): ResponseResult<Any>


    // 语音房间踢人接口
    @FormUrlEncoded
    @POST("api/server/audioroom/kick")
    suspend fun kick2(
        @Field("server_id") serverId: String?,
        @Field("channel_id") channelId: String?,
        @Field("user_ids") userIds: String?
    ): ResponseResult<Any>

    /**
     * updata is one String, so the caller must serialize any structured data first; a null value
     * leaves its field out.
     */
    @FormUrlEncoded
    @POST("api/user/channel/audio/device_stat")
    suspend fun deviceStat(
        @Field("channel_id") channelId: String?,
        @Field("server_id") serverId: String?,
        @Field("updata") updata: String?
    ): ResponseResult<Any>


    // 获取语音房间成员接口
    @GET("api/server/audioroom/audience/list")
    suspend fun getVoiceHostAudiences(
        @Query("count") count: Int,
        @Query("order") order: Int,
        @Query("npt") npt: String?
    ): ResponseResult<VoiceAudiencesData>

    // 获取房间host接口
    @GET("api/server/audioroom/auth")
    suspend fun getVoiceHostAuth(
        @Query("server_id") serverId: String?,
        @Query("channel_id") channelId: String?
    ): ResponseResult<RoomInfoBean>
}
