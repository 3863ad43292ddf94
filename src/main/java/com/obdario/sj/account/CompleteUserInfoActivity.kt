/*
 * Collects a nickname and an optional avatar after a phone number and SMS code have been obtained,
 * then submits them through UserViewModel.smsLogin to complete sign-in. start packs the phone,
 * code and optional extras into the launching intent, and onCreate reads them back into fields
 * before wiring the views. Tapping the upload text or the avatar starts an image pick, whose
 * result is chained into a crop screen; only a successful crop sets iconUri and shows the image.
 * The finish button validates the nickname and sends everything in one request, and the result
 * either saves the session and closes the screen or shows an error.
 */
package com.obdario.sj.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.yalantis.ucrop.UCrop
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.RandomNickNameData
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.common.EventKey

import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.ErrorMessages
import unnamed.IdRes
import unnamed.IntentExtraKeys
import unnamed.LayoutIds
import unnamed.StatusBarUtils
import unnamed.AccountStringRes
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class CompleteUserInfoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Referrer, type and extraFlag are put into the intent only when non-null, so a null
         * argument leaves the key absent and onCreate falls back to null,
         * IntentExtraKeys.defaultType() and false.
         */
        @JvmStatic
        fun start(
            context: Context,
            phone: String,
            code: String,
            referrer: String?,
            type: Int?,
            extraFlag: Boolean?
        ) {
            val intent = Intent(context, CompleteUserInfoActivity::class.java)
            intent.putExtra(IntentExtraKeys.phoneKey(), phone)
            intent.putExtra(IntentExtraKeys.smsCodeKey(), code)
            if (referrer != null) {
                intent.putExtra(IntentExtraKeys.referrerKey(), referrer)
            }
            if (type != null) {
                intent.putExtra(IntentExtraKeys.typeKey(), type)
            }
            if (extraFlag != null) {
                intent.putExtra(IntentExtraKeys.extraFlagKey(), extraFlag)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These fields are filled from the launching intent in onCreate and are later passed unchanged
     * to smsLogin.
     */
    private var phone = ""
    private var smsCode = ""
    private var referrer: String? = null
    private var type = IntentExtraKeys.defaultType()
    private var extraFlag = false

    private lateinit var userViewModel: UserViewModel
    private lateinit var nickEditText: EditText
    private lateinit var iconImageView: ImageView
    private lateinit var errorTextView: TextView
    private lateinit var finishTextView: TextView
    private lateinit var loadingProgressBar: ProgressBar

    /**
     * Stays null until a crop succeeds, in which case smsLogin receives a null avatar path; each
     * later successful crop replaces the previous value.
     */
    private var iconUri: Uri? = null
    /**
     * The crop is started only when the picker returns RESULT_OK with a non-null data Uri;
     * cancelling or an empty result ends the flow with no change. Both requested crop dimensions
     * are 72dp, converted to pixels for the current screen density.
     */
    private val imagePickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            if (uri != null) {
                startCropResult.launch(ImageCropActivity.getStartIntent(this, uri, true, DensityUtils.dp2px(this, 72f), DensityUtils.dp2px(this, 72f)))
            }
        }
    }
    /**
     * UCrop.getOutput reads the cropped image Uri from the result intent, and Glide shows it in
     * the avatar view with a circular crop.
     */
    val startCropResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val uri = UCrop.getOutput(result.data!!)
            if (uri != null) {
                iconUri = uri
                Glide.with(this).load(uri)
                    .circleCrop()
                    .into(iconImageView)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.fragment_complete_user_info)
        StatusBarUtils.setLightStatusBar(window, true)
        // start always puts the phone and code extras, so when the screen is opened through start
        // both values are present.
        phone = intent.getStringExtra(IntentExtraKeys.phoneKey()).toString()
        smsCode = intent.getStringExtra(IntentExtraKeys.smsCodeKey()).toString()
        referrer = intent.getStringExtra(IntentExtraKeys.referrerKey())
        // The fallback values are the same as the field initialisers, so a missing extra leaves
        // the field as it was declared.
        type = intent.getIntExtra(IntentExtraKeys.typeKey(), IntentExtraKeys.defaultType())
        extraFlag = intent.getBooleanExtra(IntentExtraKeys.extraFlagKey(), false)

        nickEditText = findViewById(IdRes.user_edit_nick)
        iconImageView = findViewById<ImageView>(IdRes.user_iv_icon).also { it.setOnClickListener(this) }
        errorTextView = findViewById(IdRes.user_tv_error)
        finishTextView = findViewById<TextView>(IdRes.user_tv_finish).also { it.setOnClickListener(this) }
        loadingProgressBar = findViewById(IdRes.user_pb_loading)
        findViewById<ImageView>(IdRes.user_iv_back).setOnClickListener(this)
        findViewById<TextView>(IdRes.user_tv_upload).setOnClickListener(this)
        findViewById<TextView>(IdRes.user_tv_generate).setOnClickListener(this)
        findViewById<View>(IdRes.user_iv_back).setAlphaOnTouch()
        val views = arrayOf<View>(
            findViewById(IdRes.user_tv_upload),
            findViewById(IdRes.user_tv_generate),
            finishTextView
        )
        views.setColorFilterOnTouches { }
        nickEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the finish button enabled only while the field has at least one character;
                // a nickname of spaces alone still counts as non-empty.
                finishTextView.isEnabled = !(s.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // Focus and keyboard are requested on the view's message queue after a 100 ms delay rather
        // than directly inside onCreate.
        nickEditText.postDelayed(object : Runnable {
            override fun run() {
                nickEditText.requestFocus()
                ViewUtils.showKeyboard(nickEditText)
            }
        }, 100L)

        // Reports that this step of the login flow was shown.
        Analytics.event(EventKey.zmsj_login).apply {
            action("show")
            element("user_data")
        }.report()
    }

    override fun onClick(v: View) {
        when (v.id) {
            IdRes.user_iv_back -> finish()
            IdRes.user_tv_upload, IdRes.user_iv_icon -> {
                Analytics.event(EventKey.zmsj_login).apply {
                    action("click")
                    element("upload_log")
                }.report()
                // Asks for any content with an image MIME type; the chosen Uri comes back through
                // imagePickLauncher.
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
                imagePickLauncher.launch(intent)
            }
            IdRes.user_tv_generate -> {
                Analytics.event(EventKey.zmsj_login).apply {
                    action("click")
                    element("btn_random_name")
                }.report()
                // On success the generated name replaces the field text, which also runs the text
                // watcher and enables the finish button; failures go to NoOpObserver and are
                // ignored.
                userViewModel.randomNickName(this, object : Observer<RandomNickNameData?> {
                    override fun onChanged(res: RandomNickNameData?) {
                        if (res != null) {
                            nickEditText.setText(res.nick_name)
                        }
                    }
                }, NoOpObserver)
            }
            IdRes.user_tv_finish -> {
                val nick = nickEditText.text.toString()
                // The check runs on the trimmed text, so for example " ab#c " is rejected: the
                // error message is shown and no request is sent.
                if (nick.trim().contains("#")) {
                    errorTextView.setText(AccountStringRes.user_nickname_symbol_invalid)
                    errorTextView.visibility = View.VISIBLE
                    return
                }
                // While the request runs, the spinner is shown and the button text is cleared;
                // both callbacks below hide the spinner and restore the text.
                loadingProgressBar.visibility = View.VISIBLE
                finishTextView.text = ""
                // The nickname is trimmed before sending, so "  Amy " is sent as "Amy".
                // iconUri?.path sends only the path part of the cropped Uri, or null when no
                // avatar was chosen.
                userViewModel.smsLogin(
                    phone, smsCode, 1, type, referrer, iconUri?.path, nickEditText.text.toString().trim(),
                    this, object : Observer<SMSLoginData?> {
                        override fun onChanged(res: SMSLoginData?) {
                            loadingProgressBar.visibility = View.GONE
                            finishTextView.text = getString(AccountStringRes.user_info_finish)
                            // Non-null data saves the session and closes the screen; null data
                            // also closes it but shows a registration-failed toast.
                            if (res != null) {
                                ViewUtils.hideKeyboard(this@CompleteUserInfoActivity)
                                UserSession.save(res)
                                finish()
                            } else {
                                finish()
                                Toast.makeText(this@CompleteUserInfoActivity, AccountStringRes.user_register_failed, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }, object : Observer<ResponseResult<SMSLoginData?>> {
                        // Unlike the null-data case, this error path keeps the screen open,
                        // showing the message that ErrorMessages builds from the response msg and
                        // code so the user can try again.
                        override fun onChanged(res: ResponseResult<SMSLoginData?>) {
                            loadingProgressBar.visibility = View.GONE
                            finishTextView.text = getString(AccountStringRes.user_info_finish)
                            val msg = ErrorMessages.getMessage(res.msg, res.code)
                            errorTextView.text = msg
                            errorTextView.visibility = View.VISIBLE
                        }
                    }, extraFlag)
            }
        }
    }

    /**
     * A shared observer that ignores errors from the random-nickname request.
     */
    private object NoOpObserver : Observer<ResponseResult<RandomNickNameData?>> {
        override fun onChanged(res: ResponseResult<RandomNickNameData?>) {

        }

    }

}
