package com.obdario.sj.api;

import com.obdario.sj.bean.InviteBean;
import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.server.ServerBean;

import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InviteApi {

    /**
     * Returns the same InviteBean shape as getPostInviteCode.
     */
    @GET("api/invite/server/code")
    public Object getInviteCode(@Query("server_id") String serverId,
                                                          @Query("channel_id") String channelId,
                                                          Continuation<? super ResponseResult<InviteBean>> continuation);

    /**
     * Joining by code answers with the joined server as a ServerBean.
     */
    @FormUrlEncoded
    @POST("api/invite/join/server")
    public Object inviteJoinServer(@Field("code") String code, Continuation<? super ResponseResult<ServerBean>> continuation);


    /**
     * This sits under the server path rather than invite, but still yields an InviteBean.
     */
    @GET("api/server/postchannel/shareinfo")
    public Object getPostInviteCode(@Query("server_id") String serverId,
                                    @Query("channel_id") String channelId,
                                    @Query("post_id") String postId,
                                    Continuation<? super ResponseResult<InviteBean>> continuation);
}
