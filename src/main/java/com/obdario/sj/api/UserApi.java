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

import unnamed.cd3;
import unnamed.ed3;
import unnamed.fn2;
import unnamed.hd3;
import unnamed.rc3;
import unnamed.tc3;
import unnamed.uc3;
import unnamed.zc3;

/**
 * Each method's response type is the ResponseResult type argument on its last parameter; the
 * declared Object return carries no type of its own.
 */
public interface UserApi {

    // 快捷登录
    @tc3
    @cd3("api/login/onekey")
    Object oneKey(
            @rc3("dun_token") String dunToken,
            @rc3("dun_access_token") String dunToken2,
            fn2<? super ResponseResult<YDQuickLogin>> continuation);

    // 获取随机昵称
    @uc3("api/config/rand_nickname")
    Object randomNickName(fn2<? super ResponseResult<RandomNickNameData>> continuation);

    // 短信发送验证码
    @tc3
    @cd3("api/mobile/sendcode")
    Object sendCode(
            @rc3("mobile") String mobile,
            @rc3("is_privacy") int is_privacy,
            @rc3("is_step") int is_step,
            @rc3("action") String action,
            @rc3("nc_token") String ncToken,
            @rc3("csessionid") String ncSessionId,
            @rc3("sig") String sig,
            fn2<? super ResponseResult<SendCodeData>> continuation);

    /**
     * Result data is untyped Object. is_step is an int passed through as given, as in sendCode and
     * userDestroy.
     */
    @tc3
    @cd3("api/mobile/change")
    Object changeMobile(
            @rc3("mobile") String mobile,
            @rc3("code") String code,
            @rc3("is_step") int isStep,
            fn2<? super ResponseResult<Object>> continuation);

    // 短信登录
    @zc3
    @cd3("api/mobile/smslogin")
    Object smsLogin(
            @ed3("mobile") RequestBody mobile,
            @ed3("code") RequestBody code,
            @ed3("is_privacy") int is_privacy,
            @ed3("mode_id") int modeId,
            @ed3("invite_code") RequestBody inviteCode,
            @ed3 MultipartBody.Part file,
            @ed3("nickname") RequestBody signature,
            fn2<? super ResponseResult<SMSLoginData>> continuation);

    /**
     * Returns the same SMSLoginData type as smsLogin and thirdBindMobile, so all three results can
     * be read the same way.
     */
    @tc3
    @cd3("api/login_third/login")
    Object thirdLogin(@rc3("type") String type, @rc3("code") String code,
            fn2<? super ResponseResult<SMSLoginData>> continuation);

    /**
     * The SMS code goes in sms_code, separate from the code field, which is sent alongside type.
     */
    @tc3
    @cd3("api/login_third/bind_mobile")
    Object thirdBindMobile(@rc3("type") String type,
                           @rc3("code") String code,
                           @rc3("mobile") String mobile,
                           @rc3("sms_code") String sms_code,
                           fn2<? super ResponseResult<SMSLoginData>> continuation);


    /**
     * push_type is the same field name that updateProfile sends.
     */
    @tc3
    @cd3("api/user/push_strategy")
    Object pushSetting(@rc3("push_type") int type, fn2<? super ResponseResult<Object>> continuation);


    /**
     * is_enable is sent as an int, not a boolean; pkey selects which setting changes.
     */
    @tc3
    @cd3("api/user/privacy")
    Object userPrivacy(@rc3("pkey") String pkey, @rc3("is_enable") int isEnable,
            fn2<? super ResponseResult<Object>> continuation);

    /**
     * Takes no arguments and returns UserProfileBean.
     */
    @uc3("api/user/info")
    Object userInfo(fn2<? super ResponseResult<UserProfileBean>> continuation);

    /**
     * Unlike the neighbouring calls, these fields use hd3 rather than rc3. msg_ids is a single
     * String, so the caller must join several ids before passing them.
     */
    @cd3("api/user/report")
    Object reportUser(@hd3("target_uid") String targetUid,
                      @hd3("describe") String describe,
                      @hd3("msg_ids") String msgIds,
                      fn2<? super ResponseResult<Object>> continuation);




    /**
     * Sends the same scan_code_id and scan_platform_id fields as scanCodeInfo, plus operate.
     */
    @tc3
    @cd3("api/mobile/scancode/confirm")
    Object scanCodeConfirm(
            @rc3("scan_code_id") String scan_code_id,
            @rc3("operate") String operate,
            @rc3("scan_platform_id") String scan_platform_id,
            fn2<? super ResponseResult<Object>> continuation);

    @tc3
    @cd3("api/mobile/scancode/info")
    Object scanCodeInfo(
            @rc3("scan_code_id") String scan_code_id,
            @rc3("scan_platform_id") String scan_platform_id,
            fn2<? super ResponseResult<Object>> continuation);

    @tc3
    @cd3("api/user/logout")
    Object userLogout(@rc3("multi_login") String multi_login,
            fn2<? super ResponseResult<LogoutBean>> continuation);

    /**
     * Bans one uid per call.
     */
    @tc3
    @cd3("api/user/ban")
    Object userBan(@rc3("uid") String uid, fn2<? super ResponseResult<OPResultBean>> continuation);

    @uc3("api/user/ban/list")
    Object getBanUserList(@hd3("npt") String npt, fn2<? super ResponseResult<ServerUserResult>> continuation);

    /**
     * Despite the parameter name, one String goes out under ban_uid; the caller builds any list
     * into it.
     */
    @tc3
    @cd3("api/user/ban/del")
    Object deleteBan(@rc3("ban_uid") String uidList, fn2<? super ResponseResult<OPResultBean>> continuation);

    /**
     * The result map is keyed by String with Integer values.
     */
    @uc3("api/user/ol")
    Object getUserStatus(@hd3("uid") List<String> uids,
            fn2<? super ResponseResult<Map<String, Integer>>> continuation);

    /**
     * gender and push_type are boxed Integer, so callers may pass null; text fields are
     * RequestBody, and avatar and banner are unnamed parts.
     */
    @zc3
    @cd3("api/user/profile")
    Object updateProfile(
            @ed3 MultipartBody.Part avatar,
            @ed3 MultipartBody.Part banner,
            @ed3("nickname") RequestBody nickname,
            @ed3("banner_color") RequestBody banner_color,
            @ed3("describe") RequestBody describe,
            @ed3("gender") Integer gender,
            @ed3("push_type") Integer push_type,
            @ed3("my_status") RequestBody my_status,
            @ed3("signature") RequestBody signature,
            @ed3("area") RequestBody area,
            fn2<? super ResponseResult<Object>> continuation);


    /**
     * Result is typed SendCodeData, the same as sendCode, and the call carries the same mobile,
     * code and is_step fields.
     */
    @tc3
    @cd3("api/user/destroy")
    Object userDestroy(
            @rc3("mobile") String mobile,
            @rc3("code") String code,
            @rc3("is_step") int isStep,
            @rc3("is_privacy") int isPrivacy,
            fn2<? super ResponseResult<SendCodeData>> continuation);


    // 邀请码
    @uc3("api/user/invite")
    Object getInviteList(fn2<? super ResponseResult<UserInviteData>> continuation);

    /**
     * uid is one String even though several users come back in ListResult<UserBean>.
     */
    @cd3("api/user/batch/list")
    @tc3
    Object getUserInfoByIds(
            @rc3("uid")
            String uids,
            fn2<? super ResponseResult<ListResult<UserBean>>> continuation);
}
