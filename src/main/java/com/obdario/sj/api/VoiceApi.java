package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.voice.RoomInfoBean;
import com.obdario.sj.bean.voice.VoiceAudiencesData;

import java.util.List;
import java.util.Map;

import unnamed.cd3;
import unnamed.fn2;
import unnamed.hd3;
import unnamed.rc3;
import unnamed.tc3;
import unnamed.uc3;

/**
 * Most calls identify a room by channel_id plus server_id; join, left and state also send
 * audio_room_id. kick targets one uid under api/user, while kick2 sends user_ids as one String
 * under api/server.
 */
public interface VoiceApi {
    // 获取通过房间码进房间的接口
    @uc3("api/user/channel/audio/join_info")
    Object getRoomId(@hd3("channel_id") String channel_id,
            fn2<? super ResponseResult<RoomInfoBean>> continuation);

    // 进入房间
    @tc3
    @cd3("api/user/channel/audio/join")
    Object join(
            @rc3("channel_id") String channelId,
            @rc3("audio_room_id") String audio_room_id,
            @rc3("server_id") String serverId,
            fn2<? super ResponseResult<List<RoomInfoBean>>> continuation);

    // 退出房间
    @tc3
    @cd3("api/user/channel/audio/left")
    Object left(
            @rc3("channel_id") String channelId,
            @rc3("audio_room_id") String audio_room_id,
            @rc3("server_id") String serverId,
            fn2<? super ResponseResult<Object>> continuation);

    // 语音房间发射流
    @tc3
    @cd3("api/user/channel/audio/usign")
    Object usign(
            @rc3("channel_id") String channelId,
            @rc3("server_id") String serverId,
            fn2<? super ResponseResult<RoomInfoBean>> continuation);

    // 获取语音房间用户列表
    @uc3("api/user/channel/audio/user")
    Object userList(
            @hd3("channel_id") String channelId,
            @hd3("server_id") String serverId,
            fn2<? super ResponseResult<Map<String, List<RoomInfoBean>>>> continuation);

    // 语音房间流操作
    @tc3
    @cd3("api/user/channel/audio/state")
    Object state(
            @rc3("channel_id") String channelId,
            @rc3("server_id") String serverId,
            @rc3("action") String action,
            @rc3("audio_room_id") String audio_room_id,
            fn2<? super ResponseResult<Object>> continuation);

    // 语音房间踢人接口
    @tc3
    @cd3("api/user/channel/audio/kick")
    Object kick(
            @rc3("uid") String uid,
            @rc3("channel_id") String channelId,
            @rc3("server_id") String serverId,
            fn2<? super ResponseResult<Object>> continuation);


    // 语音房间踢人接口
    @tc3
    @cd3("api/server/audioroom/kick")
    Object kick2(
            @rc3("server_id") String serverId,
            @rc3("channel_id") String channelId,
            @rc3("user_ids") String userIds,
            fn2<? super ResponseResult<Object>> continuation);

    /**
     * updata is sent as one String under exactly that field name; result data is untyped.
     */
    @tc3
    @cd3("api/user/channel/audio/device_stat")
    Object deviceStat(
            @rc3("channel_id") String channelId,
            @rc3("server_id") String serverId,
            @rc3("updata") String updata,
            fn2<? super ResponseResult<Object>> continuation);


    // 获取语音房间成员接口
    @uc3("api/server/audioroom/audience/list")
    Object getVoiceHostAudiences(
            @hd3("count") int count,
            @hd3("order") int order,
            @hd3("npt") String npt,
            fn2<? super ResponseResult<VoiceAudiencesData>> continuation);

    // 获取房间host接口
    @uc3("api/server/audioroom/auth")
    Object getVoiceHostAuth(
            @hd3("server_id") String serverId,
            @hd3("channel_id") String channelId,
            fn2<? super ResponseResult<RoomInfoBean>> continuation);
}
