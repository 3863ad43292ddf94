package com.obdario.sj.api;

import com.obdario.sj.bean.ListResult;
import com.obdario.sj.bean.LogoutBean;
import com.obdario.sj.bean.OPResultBean;
import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.SendCodeData;
import com.obdario.sj.bean.ServerUserResult;
import com.obdario.sj.bean.UserBean;
import com.obdario.sj.bean.user.RandomNickNameData;
import com.obdario.sj.bean.user.SMSLoginData;
import com.obdario.sj.bean.user.UserInviteData;
import com.obdario.sj.bean.user.UserProfileBean;
import com.obdario.sj.bean.user.YDQuickLogin;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.POST;
import retrofit2.http.Part;
import kotlin.coroutines.Continuation;
import retrofit2.http.Query;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;

/**
 * Each method's response type is the ResponseResult type argument on its last parameter; the
 * declared Object return carries no type of its own.
 */
public interface UserApi {

    // 快捷登录
    @FormUrlEncoded
    @POST("api/login/onekey")
    Object oneKey(
            @Field("dun_token") String dunToken,
            @Field("dun_access_token") String dunToken2,
            Continuation<? super ResponseResult<YDQuickLogin>> continuation);

    // 获取随机昵称
    @GET("api/config/rand_nickname")
    Object randomNickName(Continuation<? super ResponseResult<RandomNickNameData>> continuation);

    // 短信发送验证码
    @FormUrlEncoded
    @POST("api/mobile/sendcode")
    Object sendCode(
            @Field("mobile") String mobile,
            @Field("is_privacy") int is_privacy,
            @Field("is_step") int is_step,
            @Field("action") String action,
            @Field("nc_token") String ncToken,
            @Field("csessionid") String ncSessionId,
            @Field("sig") String sig,
            Continuation<? super ResponseResult<SendCodeData>> continuation);

    /**
     * Result data is untyped Object. is_step is an int passed through as given, as in sendCode and
     * userDestroy.
     */
    @FormUrlEncoded
    @POST("api/mobile/change")
    Object changeMobile(
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("is_step") int isStep,
            Continuation<? super ResponseResult<Object>> continuation);

    // 短信登录
    @Multipart
    @POST("api/mobile/smslogin")
    Object smsLogin(
            @Part("mobile") RequestBody mobile,
            @Part("code") RequestBody code,
            @Part("is_privacy") int is_privacy,
            @Part("mode_id") int modeId,
            @Part("invite_code") RequestBody inviteCode,
            @Part MultipartBody.Part file,
            @Part("nickname") RequestBody signature,
            Continuation<? super ResponseResult<SMSLoginData>> continuation);

    /**
     * Returns the same SMSLoginData type as smsLogin and thirdBindMobile, so all three results can
     * be read the same way.
     */
    @FormUrlEncoded
    @POST("api/login_third/login")
    Object thirdLogin(@Field("type") String type, @Field("code") String code,
            Continuation<? super ResponseResult<SMSLoginData>> continuation);

    /**
     * The SMS code goes in sms_code, separate from the code field, which is sent alongside type.
     */
    @FormUrlEncoded
    @POST("api/login_third/bind_mobile")
    Object thirdBindMobile(@Field("type") String type,
                           @Field("code") String code,
                           @Field("mobile") String mobile,
                           @Field("sms_code") String sms_code,
                           Continuation<? super ResponseResult<SMSLoginData>> continuation);


    /**
     * push_type is the same field name that updateProfile sends.
     */
    @FormUrlEncoded
    @POST("api/user/push_strategy")
    Object pushSetting(@Field("push_type") int type, Continuation<? super ResponseResult<Object>> continuation);


    /**
     * is_enable is sent as an int, not a boolean; pkey selects which setting changes.
     */
    @FormUrlEncoded
    @POST("api/user/privacy")
    Object userPrivacy(@Field("pkey") String pkey, @Field("is_enable") int isEnable,
            Continuation<? super ResponseResult<Object>> continuation);

    /**
     * Takes no arguments and returns UserProfileBean.
     */
    @GET("api/user/info")
    Object userInfo(Continuation<? super ResponseResult<UserProfileBean>> continuation);

    /**
     * Unlike the neighbouring calls, these fields use Query rather than Field. msg_ids is a single
     * String, so the caller must join several ids before passing them.
     */
    @POST("api/user/report")
    Object reportUser(@Query("target_uid") String targetUid,
                      @Query("describe") String describe,
                      @Query("msg_ids") String msgIds,
                      Continuation<? super ResponseResult<Object>> continuation);




    /**
     * Sends the same scan_code_id and scan_platform_id fields as scanCodeInfo, plus operate.
     */
    @FormUrlEncoded
    @POST("api/mobile/scancode/confirm")
    Object scanCodeConfirm(
            @Field("scan_code_id") String scan_code_id,
            @Field("operate") String operate,
            @Field("scan_platform_id") String scan_platform_id,
            Continuation<? super ResponseResult<Object>> continuation);

    @FormUrlEncoded
    @POST("api/mobile/scancode/info")
    Object scanCodeInfo(
            @Field("scan_code_id") String scan_code_id,
            @Field("scan_platform_id") String scan_platform_id,
            Continuation<? super ResponseResult<Object>> continuation);

    @FormUrlEncoded
    @POST("api/user/logout")
    Object userLogout(@Field("multi_login") String multi_login,
            Continuation<? super ResponseResult<LogoutBean>> continuation);

    /**
     * Bans one uid per call.
     */
    @FormUrlEncoded
    @POST("api/user/ban")
    Object userBan(@Field("uid") String uid, Continuation<? super ResponseResult<OPResultBean>> continuation);

    @GET("api/user/ban/list")
    Object getBanUserList(@Query("npt") String npt, Continuation<? super ResponseResult<ServerUserResult>> continuation);

    /**
     * Despite the parameter name, one String goes out under ban_uid; the caller builds any list
     * into it.
     */
    @FormUrlEncoded
    @POST("api/user/ban/del")
    Object deleteBan(@Field("ban_uid") String uidList, Continuation<? super ResponseResult<OPResultBean>> continuation);

    /**
     * The result map is keyed by String with Integer values.
     */
    @GET("api/user/ol")
    Object getUserStatus(@Query("uid") List<String> uids,
            Continuation<? super ResponseResult<Map<String, Integer>>> continuation);

    /**
     * gender and push_type are boxed Integer, so callers may pass null; text fields are
     * RequestBody, and avatar and banner are unnamed parts.
     */
    @Multipart
    @POST("api/user/profile")
    Object updateProfile(
            @Part MultipartBody.Part avatar,
            @Part MultipartBody.Part banner,
            @Part("nickname") RequestBody nickname,
            @Part("banner_color") RequestBody banner_color,
            @Part("describe") RequestBody describe,
            @Part("gender") Integer gender,
            @Part("push_type") Integer push_type,
            @Part("my_status") RequestBody my_status,
            @Part("signature") RequestBody signature,
            @Part("area") RequestBody area,
            Continuation<? super ResponseResult<Object>> continuation);


    /**
     * Result is typed SendCodeData, the same as sendCode, and the call carries the same mobile,
     * code and is_step fields.
     */
    @FormUrlEncoded
    @POST("api/user/destroy")
    Object userDestroy(
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("is_step") int isStep,
            @Field("is_privacy") int isPrivacy,
            Continuation<? super ResponseResult<SendCodeData>> continuation);


    // 邀请码
    @GET("api/user/invite")
    Object getInviteList(Continuation<? super ResponseResult<UserInviteData>> continuation);

    /**
     * uid is one String even though several users come back in ListResult<UserBean>.
     */
    @POST("api/user/batch/list")
    @FormUrlEncoded
    Object getUserInfoByIds(
            @Field("uid")
            String uids,
            Continuation<? super ResponseResult<ListResult<UserBean>>> continuation);
}
