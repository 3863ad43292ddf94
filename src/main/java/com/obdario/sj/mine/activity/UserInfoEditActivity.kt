/*
 * Shows the user's profile screen and lets the user edit the avatar, nickname, gender, area and
 * signature, open the account center, or log out. onCreate binds the views, reads the UserInfo
 * from the intent extra and fills the screen through showUserInfo, which also sets mNickName,
 * mSignature and gender. Each editable row goes through onClick to a dialog or picker, and a
 * confirmed value goes to UserViewModel.updateProfile, which takes ten positional field arguments
 * plus a success and a failure callback. A new avatar passes through two activity results, an
 * image pick and then a crop, before it is uploaded. Each outcome, cancellations included, is
 * reported as an analytics event under EventKey.zmsj_my.
 */
package com.obdario.sj.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.yalantis.ucrop.UCrop
import com.obdario.sj.R
import com.obdario.sj.account.ImageCropActivity
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.UserGender
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.common.EventKey
import com.obdario.sj.widget.CommonForwardItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AreaCallback
import unnamed.AreaSelectDialog
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import unnamed.ErrorMessages
import unnamed.GenderSelectDialog
import unnamed.Logger
import unnamed.NickEditDialog
import unnamed.PushChannelManager
import unnamed.ChatHelper
import unnamed.ServerLocalCache
import unnamed.SimpleEditDialog
import unnamed.StatusBarUtils
import unnamed.UserManager
import unnamed.Analytics
import unnamed.VoiceWindowManager

/**
 * Clicks on every bound row arrive at the single onClick below, and sendLogoutState, called after
 * logout, comes from LoginStateActivity.
 */
class UserInfoEditActivity : LoginStateActivity(), View.OnClickListener {

    /**
     * Circular avatar that showUserInfo fills first; a finished crop replaces it on screen before
     * the upload result is known.
     */
    private lateinit var mAvatarThumb: ImageView
    private lateinit var mNickItemView: CommonForwardItemView
    private lateinit var mGenderItemView: CommonForwardItemView
    private lateinit var mAreaItemView: CommonForwardItemView
    private lateinit var mSignTv: TextView

    /**
     * Kept as fields so onDestroy can dismiss them; updateUserNick also closes nickDialog on
     * success and writes its error text into it on failure.
     */
    private var nickDialog: NickEditDialog? = null
    private var locationDialog: AreaSelectDialog? = null
    /**
     * Current gender shown in the gender row, and its key is what GenderSelectDialog opens with.
     * It stays UNKOWN when no user info arrived or info.gender matches none of the three keys.
     */
    private var gender = UserGender.UNKOWN
    /**
     * Last accepted nickname. It is set from user info and then changed only when the server
     * accepts a new one, and it is passed back into the nickname dialog as its starting text.
     */
    private var mNickName = ""
    /**
     * Works like mNickName: only the success callback changes it, so after a failed or canceled
     * edit the next dialog opens with the previous signature.
     */
    private var mSignature = ""
    private lateinit var userViewModel: UserViewModel
    /**
     * Null when start was called without user info; showUserInfo then leaves the layout defaults,
     * and the nickname dialog gets no seq or name.
     */
    private var userInfo: UserInfo? = null

    /**
     * First step of the avatar flow: takes the image picked through ACTION_GET_CONTENT and passes
     * its URI to ImageCropActivity with a 72dp by 72dp target, converted to pixels for this
     * screen. A canceled pick, or a result with no URI, ends the flow without any message.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // result.data is the returned intent and its data is the picked URI; if either is
            // null, no crop is started.
            result.data?.data?.let { imageUri ->
                val intent = ImageCropActivity.getStartIntent(
                    this,
                    imageUri,
                    true,
                    DensityUtils.dp2px(this, 72.0f),
                    DensityUtils.dp2px(this, 72.0f)
                )
                startCropResult.launch(intent)
            }
        }
    }

    /**
     * Second step, where UCrop.getOutput reads the cropped image URI from the returned intent.
     * Like pickImageLauncher, it is registered while the activity is being constructed, because
     * the Activity Result API needs registration before the activity starts.
     */
    val startCropResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                UCrop.getOutput(data)?.let {
                    // The new avatar appears at once; if the upload then fails, it stays on screen
                    // and only a toast reports the error.
                    Glide.with(this).load(it).circleCrop().into(mAvatarThumb)
                    // Sends only the path, with gender and area null, so updateProfile tags the
                    // event profile_photo whenever the path is not empty.
                    updateProfile(it.path, null, null)
                }
            }
        }
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.user_info_and_account)
    }

    override fun isShowToolbar(): Boolean {
        return true
    }

    /**
     * Picks the branch by view id; each branch opens its own UI and makes the network call only
     * from a confirm callback.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.user_info_nick -> {
                // Each click builds a new NickEditDialog and stores it in nickDialog, so
                // updateUserNick and onDestroy act on the latest one.
                nickDialog = NickEditDialog(this).also {
                    it.setListener(object : AreaCallback {
                        override fun onConfirm(name: String) {
                            updateUserNick(name)
                        }
                    })
                }
                // setSeqAndName runs after show(), and only when userInfo is present.
                nickDialog?.show()
                userInfo?.let { info ->
                    nickDialog?.setSeqAndName(mNickName, info.seq)
                }
            }

            R.id.user_info_gender -> {
                // The dialog opens with gender.key selected. On a choice, the field and row change
                // first and then only the gender key is sent, so a failed request still leaves the
                // new value shown.
                val genderSelectDialog = GenderSelectDialog(this, gender.key)
                genderSelectDialog.setOnGenderSelectedListener(object :
                    GenderSelectDialog.OnGenderSelectedListener {
                    override fun onGenderSelected(newGender: UserGender) {
                        this@UserInfoEditActivity.gender = newGender
                        mGenderItemView.setValueText(gender.value)
                        updateProfile(null, gender.key, null)
                    }
                })
                genderSelectDialog.setOnCancelListener {
                    //性别修改失败埋点(取消点击)
                    Analytics.event(EventKey.zmsj_my).apply {
                        action("update_persondata")
                        target("sexual")
                        status("fail")
                        reason("give_up")
                        report()
                    }
                }
                genderSelectDialog.show()
            }

            R.id.user_info_location -> {
                // The area dialog is built once and reused; its confirm callback writes the chosen
                // name into the row and sends only the area.
                if (locationDialog == null) {
                    locationDialog = AreaSelectDialog(this).also {
                        it.setListener(object : AreaCallback {
                            override fun onConfirm(name: String) {
                                mAreaItemView.setValueText(name)
                                updateProfile(null, null, name)
                            }
                        })
                    }
                }
                locationDialog!!.setOnCancelListener {
                    //地区修改失败埋点(取消点击)
                    Analytics.event(EventKey.zmsj_my).apply {
                        action("update_persondata")
                        target("location")
                        status("fail")
                        reason("give_up")
                        report()
                    }
                }
                locationDialog!!.show()
            }

            R.id.user_info_photo -> {
                //头像点击埋点
                Analytics.event(EventKey.zmsj_my).apply {
                    action("click")
                    target("profile_photo")
                    report()
                }
                // Any app that can supply content of an image MIME type may answer this request,
                // and the result comes back in pickImageLauncher.
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "image/*" // 设置为图片类型
                }
                pickImageLauncher.launch(intent)
            }

            R.id.user_tv_signout -> {
                //退出登录点击
                Analytics.event(EventKey.zmsj_my).apply {
                    action("click")
                    target("logout")
                    report()
                }
                // Logout starts only from the positive button. Both buttons dismiss the dialog,
                // and the positive one dismisses it before logoutAccount runs.
                val confirmDialog = ConfirmDialog(this, R.string.user_sign_out_confirm_info)
                confirmDialog.show()
                confirmDialog.setPositiveClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        confirmDialog.dismiss()
                        logoutAccount()
                    }
                })
                confirmDialog.setNegativeClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        //关闭确认退出弹框
                        confirmDialog.dismiss()
                    }
                })
            }

            R.id.user_tv_sign -> {
                //编辑个签点击
                Analytics.event(EventKey.zmsj_my).apply {
                    action("click")
                    target("person_note")
                    report()
                }
                val title = resources.getString(R.string.user_signature)
                // Opens with the current signature as its text; 100 is passed as the fourth
                // argument as given.
                val simpleEditDialog = SimpleEditDialog(this, title, mSignature, 100)
                simpleEditDialog.show()
                // Holds the text that will be saved. Until the first edit it is the current
                // signature, and each text change overwrites it.
                var signText = mSignature
                // Each change replaces signText with the whole current text; start, count and
                // after are not used.
                simpleEditDialog.setListener { charSequence, start, count, after ->
                    signText = charSequence.toString()
                }
                simpleEditDialog.setPosClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Only the ninth positional argument, the signature, is non-null, so only
                        // the signature is sent.
                        userViewModel.updateProfile(
                            null, null, null, null, null, null, null, null, signText, null,
                            this@UserInfoEditActivity,
                            {
                                // Color C6 for an empty signature and C1 otherwise, the same pair
                                // showUserInfo uses.
                                mSignTv.text = signText
                                if (TextUtils.isEmpty(signText)) {
                                    mSignTv.setTextColor(resources.getColor(R.color.C6))
                                } else {
                                    mSignTv.setTextColor(resources.getColor(R.color.C1))
                                }
                                // The field is updated and the dialog closed only here, so after a
                                // failure the dialog stays open with the user's text for another
                                // try.
                                mSignature = signText
                                simpleEditDialog.dismiss()
                                //个签编辑成功埋点
                                Analytics.event(EventKey.zmsj_my).apply {
                                    action("update_persondata")
                                    target("person_note")
                                    status("succ")
                                    report()
                                }
                            },
                            {
                                Logger("cccccccc").log("updateUserSign: $it")
                                // A content violation is shown inside the dialog; any other error
                                // becomes a toast built by ErrorMessages from msg and code.
                                if (ErrorMessages.isContentViolation(it.code)) {
                                    simpleEditDialog.setError(true, "内容违规")
                                } else {
                                    Toast.makeText(
                                        this@UserInfoEditActivity,
                                        ErrorMessages.getErrorMessage(it.msg, it.code),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                //个签编辑失败埋点
                                Analytics.event(EventKey.zmsj_my).apply {
                                    action("update_persondata")
                                    target("person_note")
                                    status("fail")
                                    // The reason is "policy" only for code 104000, whatever
                                    // isContentViolation decided above, and "other" for every
                                    // other code.
                                    reason(if (it.code == 104000) "policy" else "other")
                                    report()
                                }
                            })
                    }
                })
                simpleEditDialog.setNegClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        //个签编辑取消埋点
                        Analytics.event(EventKey.zmsj_my).apply {
                            action("update_persondata")
                            target("person_note")
                            status("fail")
                            reason("give_up")
                            report()
                        }
                        simpleEditDialog.dismiss()
                    }
                })
            }

            R.id.user_account_center -> {
                //我的账户点击
                UserAccountCenterActivity.start(this, userInfo?.mobile)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView has to run before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_userinfo_edit)
        StatusBarUtils.setStatusBarStyle(this, true)
        mAvatarThumb = findViewById(R.id.user_photo_iv)
        mNickItemView = findViewById(R.id.user_info_nick)
        mNickItemView.setOnClickListener(this)
        mGenderItemView = findViewById(R.id.user_info_gender)
        mGenderItemView.setOnClickListener(this)
        mAreaItemView = findViewById(R.id.user_info_location)
        mAreaItemView.setOnClickListener(this)
        mSignTv = findViewById(R.id.user_tv_sign)
        mSignTv.setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.user_info_photo).setOnClickListener(this)
        findViewById<CommonForwardItemView>(R.id.user_account_center).setOnClickListener(this)
        findViewById<TextView>(R.id.user_tv_signout).setOnClickListener(this)
        // A ViewModelProvider scoped to this activity gives back the same UserViewModel after a
        // configuration change.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // The cast result is null when start was called without user info, which is why userInfo
        // is nullable.
        userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as UserInfo?

        showUserInfo()

        //用户编辑页面展示埋点
        Analytics.event(EventKey.zmsj_my).apply {
            action("show")
            target("personal_data")
            report()
        }
    }

    /**
     * Dismisses the two dialogs held in fields before super.onDestroy; the gender, confirm and
     * signature dialogs are local to onClick and not handled here.
     */
    override fun onDestroy() {
        nickDialog?.dismiss()
        nickDialog = null
        locationDialog?.dismiss()
        locationDialog = null
        super.onDestroy()
    }

    /**
     * Sends only the third positional argument, the nickname, and is called from the nickname
     * dialog's confirm. On success the dialog closes and the row and mNickName take the new name.
     * On failure the dialog stays open and shows user_nickname_invalid for code 104000 or
     * user_update_failed for any other code.
     */
    fun updateUserNick(name: String) {
        userViewModel.updateProfile(null, null, name, null, null, null, null, null, null, null, this, {
            Logger("cccccccc").log("updateUserNick: $it")
            nickDialog?.dismiss()
            mNickItemView.setValueText(name)
            mNickName = name
            //编辑昵称成功埋点
            Analytics.event(EventKey.zmsj_my).apply {
                action("update_persondata")
                target("nick_name")
                status("succ")
                report()
            }
        },
            {
                Logger("cccccccc").log("updateUserNickError: $it")
                nickDialog?.showNameError(
                    getString(
                        if (it.code == 104000) {
                            R.string.user_nickname_invalid
                        } else {
                            R.string.user_update_failed
                        }
                    )
                )
                //编辑昵称失败埋点
                Analytics.event(EventKey.zmsj_my).apply {
                    action("update_persondata")
                    target("nick_name")
                    status("fail")
                    reason(if (it.code == 104000) "policy" else "other")
                    report()
                }
            })
    }

    fun logoutAccount() {
        // On success the local cleanup below runs; on failure a toast shows the error code and
        // local state is left as it was.
        userViewModel.userLogout("0", this, {
            Log.d("UserInfoEditActivity", "userLogout: $it")
            //退出后初始化
            lifecycleScope.launch(Dispatchers.IO) {
                PushChannelManager.clearSuccessfulChannels()
                ChatHelper.logout2()
                UserManager.logout()
                ServerLocalCache.INSTANCE.clearCache()
                VoiceWindowManager.quitChannelSafely()
                launch(Dispatchers.Main) {
                    sendLogoutState()
                }
            }
        }, {
            Toast.makeText(this, "退出异常，错误码：${it.code}", Toast.LENGTH_LONG)
                .show()
        })
    }

    /**
     * Shared sender for avatar, gender and area, and each caller here passes exactly one non-null
     * value. Both callbacks choose the target in the order pic, gender, area:
     * updateProfile("/a.jpg", null, null) reports "profile_photo", updateProfile(null, 1, null)
     * reports "sexual", and an empty pic or area with the rest null falls through to "".
     */
    fun updateProfile(
        pic: String?,
        gender: Int?,
        area: String?
    ) {
        Logger("cccccccc").debug("updateProfile: $pic $gender $area")
        userViewModel.updateProfile(
            pic, null, null, null, null, gender, null, null, null, area,
            this,
            {
                Logger("cccccccc").debug("updateProfile: $it")
                //其他用户信息修改成功埋点
                Analytics.event(EventKey.zmsj_my).apply {
                    action("update_persondata")
                    target(
                        when {
                            !pic.isNullOrEmpty() -> { //修改头像埋点
                                "profile_photo"
                            }

                            gender != null -> { //修改性别埋点
                                "sexual"
                            }

                            !area.isNullOrEmpty() -> { //修改地区埋点
                                "location"
                            }

                            else -> {
                                ""
                            }
                        }
                    )
                    status("succ")
                    report()
                }
            },
            {
                Logger("cccccccc").debug("updateProfileError: $it")
                // Unlike the signature path, every error here goes to a toast.
                Toast.makeText(this, ErrorMessages.getErrorMessage(it.msg, it.code), Toast.LENGTH_SHORT)
                    .show()
                //其他用户信息修改失败埋点
                Analytics.event(EventKey.zmsj_my).apply {
                    action("update_persondata")
                    target(
                        when {
                            !pic.isNullOrEmpty() -> { //修改头像埋点
                                "profile_photo"
                            }

                            gender != null -> { //修改性别埋点
                                "sexual"
                            }

                            !area.isNullOrEmpty() -> { //修改地区埋点
                                "location"
                            }

                            else -> {
                                ""
                            }
                        }
                    )
                    status("fail")
                    reason(if (it.code == 104000) "policy" else "other")
                    report()
                }
            })
    }

    /**
     * Does nothing when userInfo is null. Glide shows c9_oval_bg while loading and on error, and
     * it circle-crops the image as the crop flow does.
     */
    fun showUserInfo() {
        userInfo?.let { info ->
            val request = Glide.with(this).load(info.icon)
                .placeholder(R.drawable.c9_oval_bg)
                .error(R.drawable.c9_oval_bg)
                .circleCrop()
            request.into(mAvatarThumb)
            mNickName = info.nickname
            mNickItemView.setValueText(info.nickname)
            // An empty area leaves the row's existing value text in place.
            if (!TextUtils.isEmpty(info.area)) {
                mAreaItemView.setValueText(info.area)
            }
            mSignature = info.signature
            if (TextUtils.isEmpty(info.signature)) {
                mSignTv.setTextColor(resources.getColor(R.color.C6))
                mSignTv.setText(R.string.user_default_remarks)
            } else {
                mSignTv.setTextColor(resources.getColor(R.color.C1))
                mSignTv.setText(info.signature)
            }

            // Turns the stored key back into a UserGender; a key matching none of the three leaves
            // gender unchanged, which is UNKOWN on first load.
            when (info.gender) {
                UserGender.MALE.key -> {
                    gender = UserGender.MALE
                }

                UserGender.FEMALE.key -> {
                    gender = UserGender.FEMALE
                }

                UserGender.UNKOWN.key -> {
                    gender = UserGender.UNKOWN
                }
            }
            mGenderItemView.setValueText(gender.value)
        }
    }

    companion object {
        /**
         * Written by start and read back in onCreate with getSerializableExtra.
         */
        const val EXTRA_USER_INFO = "extra_user_info"

        @JvmStatic
        fun start(context: Context, userInfo: UserInfo?) {
            val intent = Intent(context, UserInfoEditActivity::class.java)
            userInfo?.let {
                intent.putExtra(EXTRA_USER_INFO, it)
            }
            context.startActivity(intent)
        }
    }
}
