package com.obdario.sj.api;

import com.obdario.sj.bean.ReactionListBean;
import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.Url2CardBean;
import com.obdario.sj.bean.message.StickyMessageItem;

import java.util.List;

import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageApi {


    /**
     * messageIds is one string, so the caller joins several ids before the call.
     */
    @GET("api/message/reaction")
    public Object getReactionList(@Query("msg_ids") String messageIds,
                                                            @Query("fmt") String fmt,
                                  Continuation<? super ResponseResult<ReactionListBean>> continuation);

    /**
     * This shares its path with getReactionList; GET reads and this POST changes. The limit
     * argument is sent as the number field.
     */
    @POST("api/message/reaction")
    @FormUrlEncoded
    public Object updateReaction(@Field("msg_id") String messageIds,
                                                           @Field("reaction_type") int type,
                                                           @Field("reaction_key") String reaction_key,
                                                           @Field("server_id") String serverId,
                                                           @Field("channel_id") String channelId,
                                                           @Field("fmt") String fmt,
                                                           @Field("number") int limit,
                                 Continuation<? super ResponseResult<ReactionListBean>> continuation);

    @GET("api/message/pin")
    public Object getStickyMessages(@Query("channel_id") String channelId,
                                  Continuation<? super ResponseResult<List<StickyMessageItem>>> continuation);

    /**
     * This shares its path with getStickyMessages; action_type selects the change.
     */
    @FormUrlEncoded
    @POST("api/message/pin")
    public Object stickMessage(@Field("msg_id") String messageId,
                               @Field("action_type") int type,
                               @Field("channel_id") String channelId,
                               @Field("body") String body,
                               @Field("uid") String senderId,
                               Continuation<? super ResponseResult<Object>> continuation
    );

    /**
     * sendTime is a boxed Long, unlike the int fields elsewhere in this interface.
     */
    @FormUrlEncoded
    @POST("api/message/recall")
    public Object recallManager(@Field("server_id") String serverId,
                                @Field("channel_id") String channeId,
                                @Field("msg_id") String msgId,
                                @Field("sender") String sender,
                                @Field("send_time") Long sendTime, Continuation<? super ResponseResult<Object>> continuation);


    /**
     * Each list entry is sent as a repeated link[] field, so the brackets belong to the field
     * name.
     */
    @FormUrlEncoded
    @POST("api/message/url2card")
    public Object url2card(@Field("link[]") List<String> links,
                                                           @Field("server_id") String serverId,
                                                           @Field("channel_id") String channelId,
                                                           @Field("target_id") String targetId,
                                                           @Field("msg_id") String messageId, Continuation<? super ResponseResult<List<Url2CardBean>>> continuation);

}
