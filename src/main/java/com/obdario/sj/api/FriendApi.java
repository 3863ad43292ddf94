package com.obdario.sj.api;

import com.obdario.sj.bean.FriendBean;
import com.obdario.sj.bean.FriendListBean;
import com.obdario.sj.bean.FriendSyncBean;
import com.obdario.sj.bean.OPResultBean;
import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.friend.CommonFriendBean;
import com.obdario.sj.bean.friend.OnlineFriendResult;

import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Reads use query strings and writes use form fields; every id travels as a string.
 */
public interface FriendApi {

    @GET("api/friend/list")
    public Object getFriendList(@Query("npt") String npt,
                                                         Continuation<? super ResponseResult<FriendListBean>> continuation);

    @GET("api/friend/ol/user")
    public Object getOnlineFriendIdList(@Query("npt") String npt,
                                                              Continuation<? super ResponseResult<OnlineFriendResult>> continuation);

    @GET("api/friend/applylist")
    public Object getApplyList(
            Continuation<? super ResponseResult<FriendListBean>> continuation);

    /**
     * The friend id is sent under show_uid, not uid.
     */
    @GET("api/friend/user/info")
    public Object getFriendInfo(@Query("show_uid") String friendId, Continuation<? super ResponseResult<FriendBean>> continuation);

    /**
     * versionCode is a string here, so the caller formats the number before sending.
     */
    @GET("api/friend/sync/list")
    public Object syncFriendList(@Query("version_code") String versionCode,
                                 @Query("npt") String npt,
                                 Continuation<? super ResponseResult<FriendSyncBean>> continuation);

    @FormUrlEncoded
    @POST("api/friend/set/remark")
    public Object addFriendRemark(@Field("uid") String uid,
                                                            @Field("content") String content,
                                  Continuation<? super ResponseResult<OPResultBean>> continuation);

    /**
     * Sends both the id and a display name, as friend_uid and friend_name.
     */
    @FormUrlEncoded
    @POST("api/friend/add")
    public Object addFriend(@Field("friend_uid") String id,
                                                      @Field("friend_name") String nickname, Continuation<? super ResponseResult<Object>> continuation);

    @FormUrlEncoded
    @POST("api/friend/del")
    public Object delFriend(@Field("friend_uid") String id, Continuation<? super ResponseResult<Object>> continuation);

    /**
     * One endpoint serves both outcomes, selected by is_deny; the caller picks its textual form.
     */
    @FormUrlEncoded
    @POST("api/friend/pass")
    public Object pass(@Field("friend_uid") String id,
                                                 @Field("is_deny") String isDeny, Continuation<? super ResponseResult<Object>> continuation);

    @FormUrlEncoded
    @POST("api/friend/discover")
    public Object discover(@Field("data") String data,
                                                     Continuation<? super ResponseResult<CommonFriendBean>> continuation);

    @GET("api/friend/common/user/list")
    public Object getCommonUserList(@Query("show_uid") String userId,
                                                              Continuation<? super ResponseResult<CommonFriendBean>> continuation);
}
