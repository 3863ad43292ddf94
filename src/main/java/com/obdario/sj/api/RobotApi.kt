/*
 * Retrofit endpoints for a server's bot command list, lucky-draw reactions and role reactions. The
 * lucky-draw pair and the role-reaction pair each use one path, with a GET that reads and a form
 * POST that changes. Each POST returns the same data type as its GET, so callers can handle both
 * results the same way.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.robot.bean.LuckDrawData
import com.obdario.sj.bean.robot.bean.RobotCmdData
import com.obdario.sj.bean.robot.bean.RoleReactionData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RobotApi {


    @GET("api/server/bot/command/list")
    suspend fun getRobotCmdList(
        @Query("server_id") serverId: String?,
        @Query("bid") bid: String?
    ): ResponseResult<RobotCmdData>

    /**
     * reaction_type is a String here, unlike the Int in MessageApi.updateReaction; Retrofit leaves
     * null fields out of the form.
     */
    @FormUrlEncoded
    @POST("api/message/luckdraw/reaction")
    suspend fun updateLuckDraw(
        @Field("server_id") serverId: String?,
        @Field("luck_draw_id") drawId: String?,
        @Field("reaction_type") type: String?,
        @Field("msg_id") messageId: String?
    ): ResponseResult<LuckDrawData>

    @GET("api/message/luckdraw/reaction")
    suspend fun getLuckDraw(
        @Query("server_id") serverId: String?,
        @Query("luck_draw_id") drawId: String?
    ): ResponseResult<LuckDrawData>


    @GET("api/message/sendrole/reaction")
    suspend fun getRoleReactions(
        @Query("server_id") serverId: String?,
        @Query("msg_id") msgId: String?,
        @Query("config_id") sendRoleConfigId: String?
    ): ResponseResult<RoleReactionData>

    /**
     * config_id carries the value that getRoleReactions sends as its config_id query. channel_id
     * and name are sent only on the write.
     */
    @FormUrlEncoded
    @POST("api/message/sendrole/reaction")
    suspend fun updateRoleReaction(
        @Field("server_id") serverId: String?,
        @Field("msg_id") msgId: String?,
        @Field("reaction_type") reactionType: String?,
        @Field("channel_id") channelId: String?,
        @Field("name") name: String?,
        @Field("config_id") sendroleConfigId: String?
    ): ResponseResult<RoleReactionData>
}
