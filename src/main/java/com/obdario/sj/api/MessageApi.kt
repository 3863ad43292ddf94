/*
 * Retrofit endpoints for message reactions, pinned messages, recall and link-to-card conversion.
 * The reaction calls share one path, and so do the pin calls, with a GET to read and a form POST
 * to change. Suspend calls return the parsed body, and Retrofit throws an HttpException on a
 * non-2xx reply.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.Url2CardBean
import com.obdario.sj.bean.message.StickyMessageItem


import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MessageApi {


    /**
     * msg_ids is one string, so the caller must join several ids before passing them.
     */
    @GET("api/message/reaction")
    suspend fun getReactionList(
        @Query("msg_ids") messageIds: String?,
        @Query("fmt") fmt: String?
    ): ResponseResult<ReactionListBean>

    /**
     * type and limit are Int, so they are always sent; fields that are null are left out. The call
     * returns a ReactionListBean, the same type as the read.
     */
    @POST("api/message/reaction")
    @FormUrlEncoded
    suspend fun updateReaction(
        @Field("msg_id") messageIds: String?,
        @Field("reaction_type") type: Int,
        @Field("reaction_key") reaction_key: String?,
        @Field("server_id") serverId: String?,
        @Field("channel_id") channelId: String?,
        @Field("fmt") fmt: String?,
        @Field("number") limit: Int
    ): ResponseResult<ReactionListBean>

    @GET("api/message/pin")
    suspend fun getStickyMessages(@Query("channel_id") channelId: String?): ResponseResult<List<StickyMessageItem>>

    /**
     * action_type is a required Int, while Retrofit drops body and uid from the form when they are
     * null.
     */
    @FormUrlEncoded
    @POST("api/message/pin")
    suspend fun stickMessage(
        @Field("msg_id") messageId: String?,
        @Field("action_type") type: Int,
        @Field("channel_id") channelId: String?,
        @Field("body") body: String?,
        @Field("uid") senderId: String?
    ): ResponseResult<Any>

    /**
     * sendTime is a nullable Long, unlike the int fields elsewhere in this interface.
     */
    @FormUrlEncoded
    @POST("api/message/recall")
    suspend fun recallManager(
        @Field("server_id") serverId: String?,
        @Field("channel_id") channeId: String?,
        @Field("msg_id") msgId: String?,
        @Field("sender") sender: String?,
        @Field("send_time") sendTime: Long?
    ): ResponseResult<Any>


    /**
     * Retrofit sends one link[] field for each list element, so two links give link[]=a&link[]=b.
     * The result is a list of cards.
     */
    @FormUrlEncoded
    @POST("api/message/url2card")
    suspend fun url2card(
        @Field("link[]") links: List<String>?,
        @Field("server_id") serverId: String?,
        @Field("channel_id") channelId: String?,
        @Field("target_id") targetId: String?,
        @Field("msg_id") messageId: String?
    ): ResponseResult<List<Url2CardBean>>

}
