/*
 * Collects a nickname and an optional avatar, then sends them with the phone number, code, invite
 * value and login type that arrive in the fragment arguments to UserViewModel.smsLogin.
 * onViewCreated reads the arguments, binds the views, wires listeners and a text watcher, and gets
 * the view model, and onClick dispatches on the clicked view's id. Choosing an avatar chains two
 * result launchers: a system content picker, then a crop screen whose output URI is stored in
 * avatarUri and shown in iconView. The finish click passes that URI's path and the trimmed
 * nickname to smsLogin.
 */
package com.obdario.sj.account.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.yalantis.ucrop.UCrop
import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.account.ImageCropActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.RandomNickNameData
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.common.EventKey

import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.ErrorMessages
import com.bumptech.glide.Glide
import unnamed.IdRes
import unnamed.IntentExtraKeys
import unnamed.LayoutIds
import unnamed.AccountStringRes
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

/**
 * 完善用户信息
 */
class CompleteUserInfoFragment : BaseLoginFragment(), View.OnClickListener {

    private lateinit var nickEditText: EditText
    private lateinit var iconView: ImageView
    private lateinit var errorText: TextView
    private lateinit var finishText: TextView
    private lateinit var loadingBar: ProgressBar
    private lateinit var userViewModel: UserViewModel

    /**
     * Read from the arguments and sent as inviteCode; it stays null when the key is absent.
     */
    private var thirdPartyId: String? = null
    /**
     * Only cropResultLauncher sets this, so with no cropped image the avatarFilePath sent is null.
     */
    private var avatarUri: Uri? = null
    /**
     * Both stay empty strings if there are no arguments or their keys are missing, and are then
     * sent as they are.
     */
    private var smsLoginPhone = ""
    private var verificationCode = ""
    /**
     * Sent as modeId; an argument overrides the default only when arguments exist.
     */
    private var loginType = IntentExtraKeys.defaultLoginType()

    override fun onClick(v: View) {
        when (v.id) {
            IdRes.user_iv_back -> activity?.onBackPressed()
            // The upload label and the avatar image both open the same picker.
            IdRes.user_tv_upload, IdRes.user_iv_icon -> {
                Analytics.event(EventKey.zmsj_login).apply {
                    setAction("click")
                    setTarget("upload_log")
                    send()
                }
                val pickIntent = Intent().apply {
                    action = Intent.ACTION_GET_CONTENT
                    type = "image/*"
                }
                // The picked image returns to pickImageLauncher, which forwards it to the crop
                // screen.
                pickImageLauncher.launch(pickIntent)
            }

            IdRes.user_tv_generate -> {
                Analytics.event(EventKey.zmsj_login).apply {
                    setAction("click")
                    setTarget("btn_random_name")
                    send()
                }
                // The first lambda fills the nickname field only when the data is non-null; the
                // third argument is RandomNickObserver, whose onChanged does nothing.
                userViewModel.randomNickName(this, { randomNickNameData ->
                    randomNickNameData?.run {
                        nickEditText.setText(nick_name)
                    }
                }, RandomNickObserver)
            }

            IdRes.user_tv_finish -> {

                val nickname = nickEditText.text.toString()
                // Only '#' is rejected, for example "a#b" shows the error and returns before any
                // request; emptiness is not checked here because the text watcher disables the
                // finish button for empty input.
                val isInvalidNickname = nickname.trim().contains("#")
                if (isInvalidNickname) {
                    errorText.setText(AccountStringRes.user_nickname_symbol_invalid)
                    errorText.visibility = View.VISIBLE
                    return
                }

                // The finish label is blanked while loading, and both observers restore it and
                // hide the bar.
                loadingBar.visibility = View.VISIBLE
                finishText.text = ""
                val inputNickname = nickEditText.text.toString()
                userViewModel.smsLogin(
                    mobile = smsLoginPhone,
                    smsCode = verificationCode,
                    isPrivacy = 1,
                    modeId = loginType,
                    inviteCode = thirdPartyId,
                    avatarFilePath = avatarUri?.path,
                    nickname = inputNickname.trim(),
                    lifecycleOwner = this,
                    successObserver = { smsLoginData: SMSLoginData? ->
                        loadingBar.visibility = View.GONE
                        finishText.text = getString(AccountStringRes.user_info_finish)
                        if (smsLoginData != null) {
                            //登录成功
                            ViewUtils.hideKeyboard(activity)
                            (activity as AccountLoginActivity).handleLoginSuccess(smsLoginData)
                        } else {
                            //注册失败
                            activity?.onBackPressed()
                            Toast.makeText(context, AccountStringRes.user_register_failed, Toast.LENGTH_SHORT).show()
                        }
                    },
                    failureObserver = {
                        loadingBar.visibility = View.GONE
                        finishText.text = getString(AccountStringRes.user_info_finish)
                        errorText.text = ErrorMessages.messageFor(it.msg, it.code)
                        errorText.visibility = View.VISIBLE
                    }
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.fragment_complete_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments every field keeps its initial default.
        if (arguments != null) {
            smsLoginPhone = requireArguments().getString(IntentExtraKeys.smsLoginPhoneKey(), "")
            verificationCode = requireArguments().getString(IntentExtraKeys.verificationCodeKey(), "")
            thirdPartyId = requireArguments().getString(IntentExtraKeys.thirdPartyKey(), null)
            loginType = requireArguments().getInt(IntentExtraKeys.loginTypeKey(), IntentExtraKeys.defaultLoginType())
        }

        nickEditText = view.findViewById(IdRes.user_edit_nick)
        iconView = view.findViewById(IdRes.user_iv_icon)
        iconView.setOnClickListener(this)
        errorText = view.findViewById(IdRes.user_tv_error)
        finishText = view.findViewById(IdRes.user_tv_finish)
        finishText.setOnClickListener(this)
        loadingBar = view.findViewById(IdRes.user_pb_loading)

        view.findViewById<View>(IdRes.user_iv_back).setOnClickListener(this)
        view.findViewById<View>(IdRes.user_tv_upload).setOnClickListener(this)
        view.findViewById<View>(IdRes.user_tv_generate).setOnClickListener(this)

        // Touch feedback only; the click handling is set separately above.
        setAlphaOnTouch(
            iconView,
            view.findViewById(IdRes.user_iv_back),
            view.findViewById(IdRes.user_tv_generate)
        )

        setColorFilterOnTouches(view.findViewById(IdRes.user_tv_upload), finishText)

        nickEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Re-evaluated on every edit, so the button is disabled as soon as the field is
            // cleared; before the first edit its state comes from the layout.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                finishText.isEnabled = s != null && s.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Scoped to this fragment, so the view model lives as long as the fragment does.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // Focus and the keyboard are requested 100 ms later instead of at once.
        nickEditText.postDelayed({
            nickEditText.requestFocus()
            ViewUtils.showKeyboard(nickEditText)
        }, 100L)

        // Sent each time the view is created, including after returning from the back stack.
        Analytics.event(EventKey.zmsj_login).apply {
            setAction("show")
            setTarget("user_data")
            send()
        }
    }

    /**
     * Stateless observer whose callback ignores every response.
     */
    private object RandomNickObserver : Observer<ResponseResult<RandomNickNameData?>> {
        override fun onChanged(t: ResponseResult<RandomNickNameData?>) {}
    }

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. A cancelled pick or a result with no data URI
     * ends the chain.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val sourceUri = it.data?.data
            if (sourceUri != null) {
                // The crop request is 72 dp by 72 dp, converted to pixels by DensityUtils.
                cropResultLauncher.launch(context?.let { ctx ->
                    ImageCropActivity.getStartIntent(
                        ctx, sourceUri, true,
                        DensityUtils.dpToPx(context, 72f),
                        DensityUtils.dpToPx(context, 72f)
                    )
                })
            }
        }
    }

    /**
     * UCrop.getOutput reads the cropped image URI from the result intent; a cancelled crop leaves
     * the previous avatar in place.
     */
    val cropResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val uri = it.data?.run { UCrop.getOutput(this) }
            if (uri != null) {
                avatarUri = uri
                // Glide bound to this fragment, drawing the image clipped to a circle.
                Glide.with(this).load(uri).circleCrop().into(iconView)
            }
        }
    }

}
