/*
 * Retrofit endpoints for the friend list, online friends, friend applications, friend profiles and
 * remarks, and the add, delete and pass actions. The list calls take an npt query, and sync also
 * takes a version_code. Retrofit leaves a null query value out of the URL, so a first call with
 * null npt sends no npt parameter.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.FriendListBean
import com.obdario.sj.bean.FriendSyncBean
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.friend.CommonFriendBean
import com.obdario.sj.bean.friend.OnlineFriendResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FriendApi {

    @GET("api/friend/list")
    suspend fun getFriendList(@Query("npt") npt: String?): ResponseResult<FriendListBean>

    @GET("api/friend/ol/user")
    suspend fun getOnlineFriendIdList(@Query("npt") npt: String?): ResponseResult<OnlineFriendResult>

    @GET("api/friend/applylist")
    suspend fun getApplyList(): ResponseResult<FriendListBean>

    @GET("api/friend/user/info")
    suspend fun getFriendInfo(@Query("show_uid") friendId: String?): ResponseResult<FriendBean>

    /**
     * Both queries are sent as given; if both are null, Retrofit sends the request with no query
     * string at all.
     */
    @GET("api/friend/sync/list")
    suspend fun syncFriendList(
        @Query("version_code") versionCode: String?,
        @Query("npt") npt: String?
    ): ResponseResult<FriendSyncBean>

    @FormUrlEncoded
    @POST("api/friend/set/remark")
    suspend fun addFriendRemark(
        @Field("uid") uid: String?,
        @Field("content") content: String?
    ): ResponseResult<OPResultBean>

    @FormUrlEncoded
    @POST("api/friend/add")
    suspend fun addFriend(
        @Field("friend_uid") id: String?,
        @Field("friend_name") nickname: String?
    ): ResponseResult<Any>

    @FormUrlEncoded
    @POST("api/friend/del")
    suspend fun delFriend(@Field("friend_uid") id: String?): ResponseResult<Any>

    /**
     * is_deny is a String, so the caller chooses its text; a null leaves the field out.
     */
    @FormUrlEncoded
    @POST("api/friend/pass")
    suspend fun pass(@Field("friend_uid") id: String?, @Field("is_deny") isDeny: String?): ResponseResult<Any>

    /**
     * The data field is one string, so the caller must serialize any structure before the call.
     */
    @FormUrlEncoded
    @POST("api/friend/discover")
    suspend fun discover(@Field("data") data: String?): ResponseResult<CommonFriendBean>

    @GET("api/friend/common/user/list")
    suspend fun getCommonUserList(@Query("show_uid") userId: String?): ResponseResult<CommonFriendBean>
}
