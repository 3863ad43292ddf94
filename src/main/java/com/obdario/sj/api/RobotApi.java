package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.robot.bean.LuckDrawData;
import com.obdario.sj.bean.robot.bean.RobotCmdData;
import com.obdario.sj.bean.robot.bean.RoleReactionData;

import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RobotApi {


    /**
     * bid is sent as given, alongside the server id.
     */
    @GET("api/server/bot/command/list")
    public Object getRobotCmdList(@Query("server_id") String serverId,
                                                            @Query("bid") String bid,
                                                            Continuation<? super ResponseResult<RobotCmdData>> continuation);

    /**
     * This shares its path with getLuckDraw; POST updates and GET reads, and both return
     * LuckDrawData.
     */
    @FormUrlEncoded
    @POST("api/message/luckdraw/reaction")
    public Object updateLuckDraw(@Field("server_id") String serverId,
                                                           @Field("luck_draw_id") String drawId,
                                                           @Field("reaction_type") String type,
                                                           @Field("msg_id") String messageId,
                                                           Continuation<? super ResponseResult<LuckDrawData>> continuation);

    @GET("api/message/luckdraw/reaction")
    public Object getLuckDraw(@Query("server_id") String serverId,
                              @Query("luck_draw_id") String drawId,
                              Continuation<? super ResponseResult<LuckDrawData>> continuation);


    /**
     * Reads and writes share one path, and config_id ties both to the same role config.
     */
    @GET("api/message/sendrole/reaction")
    public Object getRoleReactions(@Query("server_id") String serverId,
                                   @Query("msg_id") String msgId,
                                   @Query("config_id") String sendRoleConfigId,
                                   Continuation<? super ResponseResult<RoleReactionData>> continuation);

    @FormUrlEncoded
    @POST("api/message/sendrole/reaction")
    public Object updateRoleReaction(@Field("server_id") String serverId,
                                     @Field("msg_id") String msgId,
                                     @Field("reaction_type") String reactionType,
                                     @Field("channel_id") String channelId,
                                     @Field("name") String name,
                                     @Field("config_id") String sendroleConfigId,
                                     Continuation<? super ResponseResult<RoleReactionData>> continuation);
}
