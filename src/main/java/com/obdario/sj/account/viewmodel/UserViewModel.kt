/*
 * Exposes the current user's profile as LiveData and runs nineteen account request methods whose
 * results reach the screen through LiveData. The profile comes from a UserRepository flow, which
 * is deduplicated and turned into LiveData on the Default dispatcher; userInfo() and
 * refreshUserInfo() update the repository rather than returning data. Every request method follows
 * the same path. It replaces the entry in the observables map under the success observer's hash
 * code and builds a fresh success/failure LiveData pair with createObservable. It then attaches
 * the caller's two observers under the given lifecycle owner and launches a viewModelScope
 * coroutine that hands the pair and the arguments on. The observers are always attached before the
 * coroutine starts.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.LogoutBean
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.user.RandomNickNameData
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.bean.user.UserInviteData
import com.obdario.sj.repository.UserRepository
import unnamed.SimpleObservable
import com.obdario.sj.viewmodel.ZMViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Apart from the observables map, the only state kept here is the two LiveData fields; each
 * request's result lives in the LiveData pair created for that call.
 */
class UserViewModel : ZMViewModel() {
    val tag: String = "UserViewModel"

    /**
     * Assigned once in init. It is null whenever UserRepository.instance.userInfoFlow is null,
     * because the whole safe-call chain then yields null.
     */
    val userInfoLiveData: LiveData<UserInfo>?
    val lazyLiveData by lazy { MutableLiveData<Int>() }

    /**
     * Alias for lazyLiveData, so the first read of either creates the one MutableLiveData.
     * userInfo() writes response codes from failed responses here.
     */
    val liveData: MutableLiveData<Int> get() = lazyLiveData

    /** The current user's profile as the repository keeps it (the Mine tab shows it). */
    val userInfo: LiveData<UserInfo>? get() = userInfoLiveData

    init {
        UserRepository.loginInfoFlow?.distinctUntilChanged()?.asLiveData(context = Dispatchers.Default)
        // distinctUntilChanged drops a profile equal to the previous one, so observers are not
        // re-notified for identical emissions. asLiveData collects on Dispatchers.Default only
        // while the LiveData has active observers, and keeps collecting for a short grace period
        // after the last one stops.
        userInfoLiveData = UserRepository.instance.userInfoFlow?.distinctUntilChanged()?.asLiveData(context = Dispatchers.Default)
    }

    /**
     * Returns at once and posts nothing from this class. An updated profile can reach callers here
     * only through userInfoLiveData.
     */
    fun refreshUserInfo() {
        // The refresh runs on IO and is not awaited. The job is cancelled with viewModelScope when
        // the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            UserRepository.instance.refreshUserProfile()
        }
    }

    /**
     * Takes no observers, unlike the request methods below. A success only saves the user, and a
     * failure only sets liveData.
     */
    fun userInfo() {
        // Runs on viewModelScope's main dispatcher, which is what allows liveData.value to be
        // assigned directly on the failure path.
        viewModelScope.launch {
            val response = UserRepository.userInfo()
            if (response.isSuccess) {
                // A successful response whose data or user is null saves nothing and posts
                // nothing.
                response.data?.user?.let {
                    // Only the save moves to IO; the coroutine then returns to the main
                    // dispatcher.
                    withContext(Dispatchers.IO) {
                        UserRepository.instance.saveUserInfo(it)
                    }
                }
            } else {
                // For example, a failed response with code 401 leaves liveData holding 401.
                // Posting the same code again still notifies observers, because MutableLiveData
                // does not deduplicate.
                liveData.value = response.code
            }
        }
    }

    /**
     * The request methods from here on share one shape. It is described in full on this method,
     * and the others note only their differences. This one has no request arguments of its own.
     */
    fun randomNickName(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<RandomNickNameData?>,
        failureObserver: Observer<ResponseResult<RandomNickNameData?>>,
    ) {
        // an observable already stored for this observer is only type-checked, then replaced
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        // Each call gets brand-new LiveData objects, so a result posted for an earlier call never
        // lands on this call's observers through this pair.
        val requestViewData = createObservable(
            MutableLiveData<RandomNickNameData?>(), MutableLiveData<ResponseResult<RandomNickNameData?>>()
        )

        // The entry is written even when createObservable returned null. A second call with the
        // same success observer overwrites the first call's entry, and observers whose hashCode
        // values collide share one slot.
        observables[successObserver.hashCode()] = requestViewData

        // When createObservable returns null, no observer is attached and nothing is launched, so
        // the caller receives no callback at all.
        if (requestViewData != null) {
            // observe ties delivery to the owner's lifecycle. Values arrive only while the owner
            // is at least STARTED, and both observers are removed once it reaches DESTROYED.
            requestViewData.success.observe(lifecycleOwner, successObserver)
            // Both observers are attached before the launch below. A result posted as soon as the
            // coroutine starts is therefore still delivered, once the owner is active.
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            // viewModelScope cancels this coroutine when the view model is cleared.
            viewModelScope.launch {
                // The helper receives the pair together with this view model, the owner and both
                // observers. Any request arguments follow after them.
                UserViewModelRandomNickNameLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver
                ).run()
            }
        }
    }

    /**
     * Same shape as randomNickName with no request arguments, but its helper is started through
     * execute() rather than run().
     */
    fun getInviteList(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<UserInviteData?>,
        failureObserver: Observer<ResponseResult<UserInviteData?>>,
    ) {
        // The cast throws ClassCastException if the stored value is not a SimpleObservable, which
        // ends the call before the entry is replaced or anything is launched.
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<UserInviteData?>(), MutableLiveData<ResponseResult<UserInviteData?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                GetInviteListLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver
                ).execute()
            }
        }
    }

    /**
     * uid is a single String and is passed to the helper as the last argument. Success delivers a
     * nullable ListResult of UserBean.
     */
    fun getUserInfoByIds(
        uid: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ListResult<UserBean>?>,
        failureObserver: Observer<ResponseResult<ListResult<UserBean>?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<ListResult<UserBean>?>(), MutableLiveData<ResponseResult<ListResult<UserBean>?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                // Started with execute(), like getInviteList.
                GetUserInfoByIdsLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, uid
                ).execute()
            }
        }
    }

    /**
     * uid goes to the helper last. The result type OPResultBean is shared with deleteBan.
     */
    fun userBan(
        uid: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<OPResultBean?>,
        failureObserver: Observer<ResponseResult<OPResultBean?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<OPResultBean?>(), MutableLiveData<ResponseResult<OPResultBean?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UserBanLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, uid
                ).run()
            }
        }
    }

    /**
     * multiLogin is the only request argument, and it is not handed to a helper class.
     */
    fun userLogout(
        multiLogin: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<LogoutBean?>,
        failureObserver: Observer<ResponseResult<LogoutBean?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<LogoutBean?>(), MutableLiveData<ResponseResult<LogoutBean?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                // Resolves to a two-argument userLogout taking multiLogin and the pair, not to
                // this method, since the argument types differ. That call is what decides what the
                // pair receives.
                userLogout(multiLogin, requestViewData)
            }
        }
    }

    /**
     * serverId may be null and is forwarded unchanged as the helper's last argument.
     */
    fun getBanUserList(
        serverId: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ServerUserResult?>,
        failureObserver: Observer<ResponseResult<ServerUserResult?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<ServerUserResult?>(), MutableLiveData<ResponseResult<ServerUserResult?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                GetBanUserListLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, serverId
                ).execute()
            }
        }
    }

    /**
     * Results are untyped (Any?), so observers must cast whatever the success LiveData carries.
     */
    fun userPrivacy(
        pkey: String,
        value: Int,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                // Like userLogout, this delegates to an overload taking pkey, value and the pair
                // instead of building a helper.
                userPrivacy(pkey, value, requestViewData)
            }
        }
    }

    /**
     * mobile and smsCode are nullable and are forwarded as given, followed by type. Success
     * carries SendCodeData, the same type sendCode delivers.
     */
    fun userDestroy(
        mobile: String?,
        smsCode: String?,
        type: Int,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SendCodeData?>,
        failureObserver: Observer<ResponseResult<SendCodeData?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<SendCodeData?>(), MutableLiveData<ResponseResult<SendCodeData?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UserDestroyLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, mobile, smsCode, type
                ).run()
            }
        }
    }

    /**
     * status is forwarded unchanged as the only request argument. Results are untyped (Any?).
     */
    fun pushSetting(
        status: Int,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UserViewModelPushSettingLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, status
                ).run()
            }
        }
    }

    /**
     * type and code are forwarded in that order. Success delivers SMSLoginData, as smsLogin and
     * thirdBindMobile do.
     */
    fun thirdLogin(
        type: String,
        code: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SMSLoginData?>,
        failureObserver: Observer<ResponseResult<SMSLoginData?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<SMSLoginData?>(), MutableLiveData<ResponseResult<SMSLoginData?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                ThirdLoginLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, type, code
                ).run()
            }
        }
    }

    /**
     * The seven request arguments follow the observers in declaration order. Adding or reordering
     * parameters here must match the positional order in the helper call below. ticket, randStr,
     * token and extra may be null.
     */
    fun sendCode(
        mobile: String,
        type: Int,
        scene: Int,
        ticket: String?,
        randStr: String?,
        token: String?,
        extra: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SendCodeData?>,
        failureObserver: Observer<ResponseResult<SendCodeData?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<SendCodeData?>(), MutableLiveData<ResponseResult<SendCodeData?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                // Arguments are positional: mobile, type, scene, ticket, randStr, token, extra.
                UserViewModelSendCodeLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver,
                    failureObserver, mobile, type, scene, ticket, randStr, token, extra
                ).run()
            }
        }
    }

    /**
     * force defaults to false, so callers that omit it are unaffected. Because it follows both
     * observers, callers passing it must name it or supply every earlier argument.
     */
    fun smsLogin(
        mobile: String,
        smsCode: String,
        isPrivacy: Int,
        modeId: Int,
        inviteCode: String?,
        avatarFilePath: String?,
        nickname: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SMSLoginData?>,
        failureObserver: Observer<ResponseResult<SMSLoginData?>>,
        force: Boolean = false
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<SMSLoginData?>(), MutableLiveData<ResponseResult<SMSLoginData?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                // Seven request arguments follow the observers, with force last. inviteCode and
                // avatarFilePath may be null; nickname may not.
                SmsLoginLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver,
                    mobile, smsCode, isPrivacy, modeId, inviteCode, avatarFilePath, nickname, force
                ).run()
            }
        }
    }

    /**
     * smsCode may be null while mobile may not. The helper is started with execute(), and results
     * are untyped.
     */
    fun changeMobile(
        mobile: String,
        smsCode: String?,
        type: Int,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                ChangeMobileLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver,
                    failureObserver, mobile, smsCode, type
                ).execute()
            }
        }
    }

    /**
     * All ten profile fields are nullable, including gender and age. They are forwarded in
     * declaration order, so a null field still occupies its position.
     */
    fun updateProfile(
        nickname: String?, avatar: String?, signature: String?, birthday: String?, location: String?,
        gender: Int?, age: Int?, profession: String?, hobby: String?, background: String?,
        lifecycleOwner: LifecycleOwner, successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UpdateProfileLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver,
                    nickname, avatar, signature, birthday, location, gender, age, profession, hobby, background
                ).run()
            }
        }
    }

    /**
     * msgIds is declared after the observers but is passed after targetId and describe. Any list,
     * including an empty one, is forwarded as is.
     */
    fun reportUser(
        targetId: String,
        describe: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>,
        msgIds: List<String>,
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UserViewModelReportUserLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver,
                    failureObserver, targetId, describe, msgIds
                ).run()
            }
        }
    }

    /**
     * banUid is the only request argument. The helper is started with execute(), and results are
     * typed OPResultBean.
     */
    fun deleteBan(
        banUid: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<OPResultBean?>,
        failureObserver: Observer<ResponseResult<OPResultBean?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<OPResultBean?>(), MutableLiveData<ResponseResult<OPResultBean?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                DeleteBanLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver, banUid
                ).execute()
            }
        }
    }

    /**
     * platformId is nullable here but required in scanCodeConfirm. codeId and platformId are
     * forwarded in that order.
     */
    fun scanCodeInfo(
        codeId: String,
        platformId: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UserViewModelScanCodeInfoLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver,
                    failureObserver, codeId, platformId
                ).run()
            }
        }
    }

    /**
     * All three request arguments are non-null and are forwarded as codeId, operate, platformId.
     */
    fun scanCodeConfirm(
        codeId: String,
        operate: String,
        platformId: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                UserViewModelScanCodeConfirmLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver,
                    failureObserver, codeId, operate, platformId
                ).run()
            }
        }
    }

    /**
     * Takes type and code like thirdLogin, plus mobile and smsCode. All four are forwarded in that
     * order, and success delivers SMSLoginData.
     */
    fun thirdBindMobile(
        type: String, code: String, mobile: String, smsCode: String,
        lifecycleOwner: LifecycleOwner, successObserver: Observer<SMSLoginData?>,
        failureObserver: Observer<ResponseResult<SMSLoginData?>>
    ) {
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<*> }

        val requestViewData = createObservable(
            MutableLiveData<SMSLoginData?>(), MutableLiveData<ResponseResult<SMSLoginData?>>()
        )

        observables[successObserver.hashCode()] = requestViewData

        if (requestViewData != null) {
            requestViewData.success.observe(lifecycleOwner, successObserver)
            requestViewData.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                ThirdBindMobileLaunch(
                    requestViewData, this@UserViewModel, lifecycleOwner, successObserver, failureObserver,
                    type, code, mobile, smsCode
                ).run()
            }
        }
    }
}
