package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.voice.RoomInfoBean;
import com.obdario.sj.bean.voice.VoiceAudiencesData;

import java.util.List;
import java.util.Map;

import retrofit2.http.POST;
import kotlin.coroutines.Continuation;
import retrofit2.http.Query;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;

/**
 * Most calls identify a room by channel_id plus server_id; join, left and state also send
 * audio_room_id. kick targets one uid under api/user, while kick2 sends user_ids as one String
 * under api/server.
 */
public interface VoiceApi {
    // 获取通过房间码进房间的接口
    @GET("api/user/channel/audio/join_info")
    Object getRoomId(@Query("channel_id") String channel_id,
            Continuation<? super ResponseResult<RoomInfoBean>> continuation);

    // 进入房间
    @FormUrlEncoded
    @POST("api/user/channel/audio/join")
    Object join(
            @Field("channel_id") String channelId,
            @Field("audio_room_id") String audio_room_id,
            @Field("server_id") String serverId,
            Continuation<? super ResponseResult<List<RoomInfoBean>>> continuation);

    // 退出房间
    @FormUrlEncoded
    @POST("api/user/channel/audio/left")
    Object left(
            @Field("channel_id") String channelId,
            @Field("audio_room_id") String audio_room_id,
            @Field("server_id") String serverId,
            Continuation<? super ResponseResult<Object>> continuation);

    // 语音房间发射流
    @FormUrlEncoded
    @POST("api/user/channel/audio/usign")
    Object usign(
            @Field("channel_id") String channelId,
            @Field("server_id") String serverId,
            Continuation<? super ResponseResult<RoomInfoBean>> continuation);

    // 获取语音房间用户列表
    @GET("api/user/channel/audio/user")
    Object userList(
            @Query("channel_id") String channelId,
            @Query("server_id") String serverId,
            Continuation<? super ResponseResult<Map<String, List<RoomInfoBean>>>> continuation);

    // 语音房间流操作
    @FormUrlEncoded
    @POST("api/user/channel/audio/state")
    Object state(
            @Field("channel_id") String channelId,
            @Field("server_id") String serverId,
            @Field("action") String action,
            @Field("audio_room_id") String audio_room_id,
            Continuation<? super ResponseResult<Object>> continuation);

    // 语音房间踢人接口
    @FormUrlEncoded
    @POST("api/user/channel/audio/kick")
    Object kick(
            @Field("uid") String uid,
            @Field("channel_id") String channelId,
            @Field("server_id") String serverId,
            Continuation<? super ResponseResult<Object>> continuation);


    // 语音房间踢人接口
    @FormUrlEncoded
    @POST("api/server/audioroom/kick")
    Object kick2(
            @Field("server_id") String serverId,
            @Field("channel_id") String channelId,
            @Field("user_ids") String userIds,
            Continuation<? super ResponseResult<Object>> continuation);

    /**
     * updata is sent as one String under exactly that field name; result data is untyped.
     */
    @FormUrlEncoded
    @POST("api/user/channel/audio/device_stat")
    Object deviceStat(
            @Field("channel_id") String channelId,
            @Field("server_id") String serverId,
            @Field("updata") String updata,
            Continuation<? super ResponseResult<Object>> continuation);


    // 获取语音房间成员接口
    @GET("api/server/audioroom/audience/list")
    Object getVoiceHostAudiences(
            @Query("count") int count,
            @Query("order") int order,
            @Query("npt") String npt,
            Continuation<? super ResponseResult<VoiceAudiencesData>> continuation);

    // 获取房间host接口
    @GET("api/server/audioroom/auth")
    Object getVoiceHostAuth(
            @Query("server_id") String serverId,
            @Query("channel_id") String channelId,
            Continuation<? super ResponseResult<RoomInfoBean>> continuation);
}
