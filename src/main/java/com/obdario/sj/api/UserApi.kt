/*
 * Retrofit endpoints for the account: login by one-key token, SMS code or third-party code;
 * profile reads and updates; privacy and push settings; reports; bans; scan-code confirmation;
 * logout; account deletion; and batch user lookup. Most calls are form POSTs, and Retrofit leaves
 * null fields out of them. The SMS login and the profile update are multipart: text goes as
 * RequestBody parts and images as unnamed MultipartBody parts. Suspend calls return the body or
 * throw an HttpException on a non-2xx reply.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.LogoutBean
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.user.RandomNickNameData
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.bean.user.UserInviteData
import com.obdario.sj.bean.user.UserProfileBean
import com.obdario.sj.bean.user.YDQuickLogin


import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart

interface UserApi {

    // 快捷登录
    @FormUrlEncoded
    @POST("api/login/onekey")
    suspend fun oneKey(
        @Field("dun_token") dunToken: String?,
        @Field("dun_access_token") dunToken2: String?
    ): ResponseResult<YDQuickLogin>

    // 获取随机昵称
    @GET("api/config/rand_nickname")
    suspend fun randomNickName(): ResponseResult<RandomNickNameData>

    // 短信发送验证码
    @FormUrlEncoded
    @POST("api/mobile/sendcode")
    suspend fun sendCode(
        @Field("mobile") mobile: String?,
        @Field("is_privacy") is_privacy: Int,
        @Field("is_step") is_step: Int,
        @Field("action") action: String?,
        @Field("nc_token") ncToken: String?,
        @Field("csessionid") ncSessionId: String?,
        @Field("sig") sig: String?
    ): ResponseResult<SendCodeData>

    /**
     * Result data is untyped. is_step is an int passed through as given, as in sendCode and
     * userDestroy.
     */
    @FormUrlEncoded
    @POST("api/mobile/change")
    suspend fun changeMobile(
        @Field("mobile") mobile: String?,
        @Field("code") code: String?,
        @Field("is_step") isStep: Int
    ): ResponseResult<Any>

    // 短信登录
    @Multipart
    @POST("api/mobile/smslogin")
    suspend fun smsLogin(
        @Part("mobile") mobile: RequestBody?,
        @Part("code") code: RequestBody?,
        @Part("is_privacy") is_privacy: Int,
        @Part("mode_id") modeId: Int,
        @Part("invite_code") inviteCode: RequestBody?,
        @Part file: MultipartBody.Part?,
        @Part("nickname") signature: RequestBody?
    ): ResponseResult<SMSLoginData>

    /**
     * Returns SMSLoginData, the type the SMS login returns, so callers can treat both login
     * results the same way.
     */
    @FormUrlEncoded
    @POST("api/login_third/login")
    suspend fun thirdLogin(@Field("type") type: String?, @Field("code") code: String?): ResponseResult<SMSLoginData>

    /**
     * Sends type and code as in thirdLogin, plus a mobile and its sms_code, and returns
     * SMSLoginData as well.
     */
    @FormUrlEncoded
    @POST("api/login_third/bind_mobile")
    suspend fun thirdBindMobile(
        @Field("type") type: String?,
        @Field("code") code: String?,
        @Field("mobile") mobile: String?,
        @Field("sms_code") sms_code: String?
    ): ResponseResult<SMSLoginData>


    /**
     * push_type is a required Int here; updateProfile also has a push_type part, but there it is
     * nullable.
     */
    @FormUrlEncoded
    @POST("api/user/push_strategy")
    suspend fun pushSetting(@Field("push_type") type: Int): ResponseResult<Any>


    /**
     * pkey selects the setting. is_enable is an Int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("api/user/privacy")
    suspend fun userPrivacy(@Field("pkey") pkey: String?, @Field("is_enable") isEnable: Int): ResponseResult<Any>

    @GET("api/user/info")
    suspend fun userInfo(): ResponseResult<UserProfileBean>

    /**
     * Unlike the neighbouring calls, these fields use Query rather than Field. msg_ids is a single
     * String, so the caller must join several ids before passing them.
     */
    @POST("api/user/report")
    suspend fun reportUser(
        @Query("target_uid") targetUid: String?,
        @Query("describe") describe: String?,
        @Query("msg_ids") msgIds: String?
    ): ResponseResult<Any>




    /**
     * operate is a free String passed through as given. scan_code_id and scan_platform_id are the
     * same pair that scanCodeInfo sends.
     */
    @FormUrlEncoded
    @POST("api/mobile/scancode/confirm")
    suspend fun scanCodeConfirm(
        @Field("scan_code_id") scan_code_id: String?,
        @Field("operate") operate: String?,
        @Field("scan_platform_id") scan_platform_id: String?
    ): ResponseResult<Any>

    /**
     * Takes the same two ids as scanCodeConfirm but no operate field; the result data is untyped.
     */
    @FormUrlEncoded
    @POST("api/mobile/scancode/info")
    suspend fun scanCodeInfo(
        @Field("scan_code_id") scan_code_id: String?,
        @Field("scan_platform_id") scan_platform_id: String?
    ): ResponseResult<Any>

    /**
     * multi_login is a String and is left out of the form when null; the result is a LogoutBean.
     */
    @FormUrlEncoded
    @POST("api/user/logout")
    suspend fun userLogout(@Field("multi_login") multi_login: String?): ResponseResult<LogoutBean>

    /**
     * Bans one uid and returns an OPResultBean, like deleteBan.
     */
    @FormUrlEncoded
    @POST("api/user/ban")
    suspend fun userBan(@Field("uid") uid: String?): ResponseResult<OPResultBean>

    /**
     * Paged by npt; a null npt is left out of the query.
     */
    @GET("api/user/ban/list")
    suspend fun getBanUserList(@Query("npt") npt: String?): ResponseResult<ServerUserResult>

    /**
     * ban_uid is a single String despite the parameter name uidList, so the caller must join
     * several uids before lifting several bans.
     */
    @FormUrlEncoded
    @POST("api/user/ban/del")
    suspend fun deleteBan(@Field("ban_uid") uidList: String?): ResponseResult<OPResultBean>

    /**
     * The result map is keyed by String with Int values.
     */
    @GET("api/user/ol")
    suspend fun getUserStatus(@Query("uid") uids: List<String>?): ResponseResult<Map<String, Int>>

    /**
     * gender and push_type are nullable Int, so callers may pass null; text fields are
     * RequestBody, and avatar and banner are unnamed parts.
     */
    @Multipart
    @POST("api/user/profile")
    suspend fun updateProfile(
        @Part avatar: MultipartBody.Part?,
        @Part banner: MultipartBody.Part?,
        @Part("nickname") nickname: RequestBody?,
        @Part("banner_color") banner_color: RequestBody?,
        @Part("describe") describe: RequestBody?,
        @Part("gender") gender: Int?,
        @Part("push_type") push_type: Int?,
        @Part("my_status") my_status: RequestBody?,
        @Part("signature") signature: RequestBody?,
        @Part("area") area: RequestBody?
    ): ResponseResult<Any>


    /**
     * is_step and is_privacy are Ints and always sent. The result is SendCodeData, the type
     * sendCode returns.
     */
    @FormUrlEncoded
    @POST("api/user/destroy")
    suspend fun userDestroy(
        @Field("mobile") mobile: String?,
        @Field("code") code: String?,
        @Field("is_step") isStep: Int,
        @Field("is_privacy") isPrivacy: Int
    ): ResponseResult<SendCodeData>


    // 邀请码
    @GET("api/user/invite")
    suspend fun getInviteList(): ResponseResult<UserInviteData>

    /**
     * uid is one String, so the caller joins several ids. getUserStatus differs: its List makes
     * Retrofit send one uid per element. The result wraps UserBean items in a ListResult.
     */
    @POST("api/user/batch/list")
    @FormUrlEncoded
    suspend fun getUserInfoByIds(@Field("uid") uids: String?): ResponseResult<ListResult<UserBean>>
}
