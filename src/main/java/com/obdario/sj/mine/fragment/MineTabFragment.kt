/*
 * Shows the signed-in user's profile header (avatar, nickname with seq number, signature) above a
 * list of menu rows, and most rows log an analytics click and then open another screen. Profile
 * data flows from UserViewModel's LiveData into userInfoObserver, which stores it and calls
 * refreshProfile, which then sets signature and calls refreshSignature. observeUserInfo runs on
 * every resume and from the profile observer callbacks, re-binding the observers and requesting
 * fresh data. A new avatar passes through two chained result launchers, pick and then crop, before
 * updateProfile sends it. The share row loads an icon with Glide before showing the share sheet.
 */
package com.obdario.sj.mine.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.qihoo.livecloud.tools.MD5
import com.qihoo.livecloud.upload.LiveCloudUpload
import com.qihoo.livecloud.upload.LiveCloudUploadConfig
import com.qihoo.livecloud.upload.OnUploadListener
import com.qihoo.livecloud.upload.utils.UploadError
import com.qihoo.sdk.report.QHStatAgent
import com.yalantis.ucrop.UCrop
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.ImageCropActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.bean.user.UserInviteData
import com.obdario.sj.common.EventKey
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.mine.activity.AboutUsActivity
import com.obdario.sj.mine.activity.BanListActivity
import com.obdario.sj.mine.activity.InvitationCodeActivity
import com.obdario.sj.mine.activity.NotificationSettingActivity
import com.obdario.sj.mine.activity.PrivacyProtectActivity
import com.obdario.sj.mine.activity.ScanQrCodeActivity
import com.obdario.sj.mine.activity.UserInfoEditActivity
import com.obdario.sj.post.activity.MyCommentListActivity
import com.obdario.sj.post.activity.MyPostListActivity
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.BottomShareDialog
import com.obdario.sj.widget.CommonForwardItemView
import com.obdario.sj.zxing.android.CaptureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.BaseDialog
import unnamed.BitmapUtils
import unnamed.CacheUtils
import unnamed.DensityUtils
import unnamed.ErrorMessages
import unnamed.EventBuilder
import unnamed.Logger
import unnamed.LogPrefs
import unnamed.NetworkUtils
import unnamed.PermissionUtils
import unnamed.ChatCardRegistry
import unnamed.RtcManager
import unnamed.ShareIntentHelper
import unnamed.ShareUriBuilder
import unnamed.SimpleEditDialog
import unnamed.UserManager
import unnamed.UserProfileObserver
import unnamed.ViewUtils
import java.util.Random

class MineTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * Latest profile from userInfoObserver. It stays null until the first delivery; until then
     * refreshProfile draws nothing and the edit, notification and privacy screens get null or
     * default values.
     */
    private var userInfo: UserInfo? = null

    private lateinit var userViewModel: UserViewModel

    private lateinit var avatarIv: ImageView

    private lateinit var nickTv: TextView

    private lateinit var seqTv: TextView

    /**
     * Uri of the last cropped avatar. Once it is set, refreshProfile loads it in place of
     * info.icon, so the local crop keeps showing when later profile data arrives.
     */
    private var cropUri: Uri? = null

    private lateinit var signTv: TextView

    private lateinit var inviteCodeItem: CommonForwardItemView

    private lateinit var clearCacheItem: CommonForwardItemView

    /**
     * Read by the invitation row. If it is never assigned, that row passes a null code, a null
     * remain and an empty uid string.
     */
    private var inviteData: UserInviteData? = null

    /**
     * Signature currently shown. refreshSignature swaps in the default remark string when this is
     * null or empty.
     */
    private var signature: String? = ""

    /**
     * Built lazily; onViewCreated touches it so the object exists once the view does. Both
     * overrides call observeUserInfo only while the fragment has a view, because that method uses
     * viewLifecycleOwner, which throws when there is no view.
     */
    private val signatureCallback by lazy {
        object : UserProfileObserver(this@MineTabFragment) {
            override fun updateInfo() { super.updateInfo(); if (this@MineTabFragment.view != null) observeUserInfo() }
            override fun updateState() { super.updateState(); if (this@MineTabFragment.view != null) observeUserInfo() }
        }
    }

    /**
     * Each delivery replaces userInfo and redraws the whole header, avatar included.
     */
    private val userInfoObserver = Observer<UserInfo> { info ->
        Logger("ccccccc").log(":userInfoObserver $info")
        userInfo = info; refreshProfile()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, args: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_mine_tab, container, false)
    }

    /**
     * Each resume re-binds and re-requests the profile. The cache size is measured on the IO
     * dispatcher and then written on Main, because clearCacheItem is a view.
     */
    override fun onResume() {
        super.onResume(); observeUserInfo()
        lifecycleScope.launch(Dispatchers.IO) {
            val cacheSize = CacheUtils.cacheSize(context)
            lifecycleScope.launch(Dispatchers.Main) { clearCacheItem.setValueText(cacheSize) }
        }
        Analytics.event(EventKey.zmsj_my).apply { action("show"); target("my_home") }.send()
    }

    /**
     * Assigns the lateinit view fields, so any method that touches them must run after this.
     */
    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        avatarIv = view.findViewById(R.id.mine_iv_avatar)
        nickTv = view.findViewById(R.id.mine_tv_nick)
        seqTv = view.findViewById(R.id.mine_tv_seq)
        signTv = view.findViewById(R.id.mine_tv_signture)
        view.findViewById<TextView>(R.id.mine_tv_info_edit).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.mine_tv_avatar_edit).setOnClickListener(this)
        view.findViewById<TextView>(R.id.mine_tv_sign_edit).setOnClickListener(this)
        view.findViewById<TextView>(R.id.mine_tv_signture).setOnClickListener(this)

        view.findViewById<CommonForwardItemView>(R.id.mine_item_posts).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_comments).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_qrcode).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_block).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_notification).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_privacy).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_web).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_help).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_about).setOnClickListener(this)
        view.findViewById<CommonForwardItemView>(R.id.mine_item_recommend).setOnClickListener(this)

        // Returning true consumes the long press, so the about screen does not also open when the
        // finger lifts.
        view.findViewById<View>(R.id.mine_item_about).setOnLongClickListener {
            true
        }
        clearCacheItem = view.findViewById(R.id.mine_item_clean)
        clearCacheItem.setOnClickListener(this)
        // Takes a first cache reading on the main thread; onResume measures it again off the main
        // thread.
        clearCacheItem.setValueText(CacheUtils.cacheSize(context))

        inviteCodeItem = view.findViewById(R.id.mine_item_invitation_code)
        inviteCodeItem.setOnClickListener(this)

        ViewUtils.setAlphaOnTouch(view.findViewById(R.id.mine_tv_avatar_edit))

        // Scoped to this fragment, so profile updates and reads in this class share one ViewModel
        // instance.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        signatureCallback
        // Long-pressing the help item offers to upload the voice logs
        view.findViewById<CommonForwardItemView>(R.id.mine_item_help).setOnLongClickListener {
            // The dialog is attached to the main activity from AppContextHolder rather than to
            // this fragment's context.
            val uploadDialog = LogUploadDialog(AppContextHolder.getMainActivity())
            // The progress bar is only assigned inside createContentView, so it is reached through
            // null-checked access after show().
            uploadDialog.show(); uploadDialog.progressBar?.visibility = View.VISIBLE
            uploadDialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
                uploadDialog.dismiss()
            }
            uploadDialog.findViewById<TextView>(R.id.btn_set).setOnClickListener { button ->
                val context = button.context
                // The user id is string-interpolated, so a missing current user becomes the text
                // "null". The second value is an MD5 of the current milliseconds joined with a
                // random int, giving a different value on each tap. The config also carries the
                // version name, the network type as text and QHStatAgent's M2 value.
                val uploadConfig = LiveCloudUploadConfig(
                    "${UserManager.instance.currentUserInfo()?.sw_id}",
                    MD5.encryptMD5(System.currentTimeMillis().toString() + Random().nextInt().toString()),
                    "YOUR_LIVECLOUD_APP_ID", ZMApplication.versionName, NetworkUtils.getNetworkType(button.context).toString(),
                    null, QHStatAgent.getM2(ZMApplication.getInstance())
                )
                // UI updates in these callbacks are posted to views, so they run on the main
                // thread whichever thread reports progress.
                LiveCloudUpload.uploadLog(context, uploadConfig, object : OnUploadListener {
                    override fun onBlockProgress(i: Int, i2: Int) {
                        Log.d(TAG, "onBlockProgress: $i $i2")
                    }

                    override fun onFailed(uploadError: UploadError?) {
                        Log.d(TAG, "onFailed: $uploadError")
                        button.post { Toast.makeText(button.context, "上传日志失败${uploadError?.errCode}", Toast.LENGTH_SHORT).show() }
                    }

                    override fun onProgress(total: Long, uploaded: Long) {
                        // Logs the uploaded fraction, for example 512 of 2048 bytes is 0.25.
                        Log.d(TAG, "onProgress: ${uploaded.toFloat() / total}")
                        // Converts the fraction to a percentage: 512 of 2048 gives 0.25 × 100 =
                        // 25. With total 0 the float division gives NaN or Infinity, and toInt
                        // turns those into 0 or Int.MAX_VALUE.
                        uploadDialog.progressBar?.post { uploadDialog.progressBar?.progress = (uploaded.toFloat() / total * 100).toInt() }
                    }

                    override fun onSuccess(logId: String?) {
                        // Keeps the returned log id through LogPrefs when one comes back. The
                        // dialog stays open after both success and failure.
                        logId?.let { LogPrefs.saveLogId(button.context, it) }
                        button.post { Toast.makeText(button.context, "上传日志成功", Toast.LENGTH_SHORT).show() }
                        Log.d(TAG, "onSuccess: $logId")
                    }
                })
            }
            // Consumes the long press so the help row's click, which opens the help server, does
            // not fire as well.
            true
        }
    }

    /**
     * LiveData throws when one observer is added with a different owner, and viewLifecycleOwner
     * changes each time the view is recreated. Removing userInfoObserver first lets it re-attach
     * to the current owner, and userInfo() then triggers a fresh load. The shared error observer
     * is dropped automatically when its old owner is destroyed.
     */
    private fun observeUserInfo() {
        userViewModel.userInfo?.removeObserver(userInfoObserver)
        userViewModel.userInfo?.observe(viewLifecycleOwner, userInfoObserver)
        userViewModel.lazyLiveData?.observe(viewLifecycleOwner, UserInfoErrorObserver.instance)
        userViewModel.userInfo()
    }

    /**
     * Appends three spaces and puts both the edit icon and a ClickableSpan on the last character,
     * so tapping the icon opens the editor. For "hi" the text becomes "hi   " (length 5) and both
     * spans cover index 4 to 5. LinkMovementMethod is what lets ClickableSpan receive taps. If the
     * fragment is detached there is no context, and the method returns without changing the text.
     */
    private fun refreshSignature() {
        val sign = if (TextUtils.isEmpty(signature)) getString(R.string.user_default_remarks) else signature
        val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.common_edit) } ?: return
        // ImageSpan draws at the drawable's bounds, so they are set to 12dp square here; without
        // bounds the icon would have zero size.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 12f))
        signTv.movementMethod = LinkMovementMethod.getInstance()
        val spannableSign = SpannableString("${sign}   ")
        spannableSign.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableSign.length - 1, spannableSign.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableSign.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { showSignatureEditor() }
        }, spannableSign.length - 1, spannableSign.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        signTv.text = spannableSign
    }

    /**
     * The local text starts as the current signature, so confirming without typing re-sends the
     * old value. Each edit replaces it with the trimmed input. Confirming calls updateProfile with
     * only the signature argument filled. On success the new signature is drawn right away without
     * waiting for a profile reload. A violation code keeps the dialog open and marks an error; any
     * other error shows a formatted toast and closes it.
     */
    private fun showSignatureEditor() {
        context?.let { context ->
            val dialog = SimpleEditDialog(context, resources.getString(R.string.user_signature), signature, 100)
            dialog.show()
            var text = signature ?: ""
            dialog.setListener(object : SimpleEditDialog.TextChangeListener {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val newSignature = s.toString().trim()
                    text = newSignature
                }
            })
            dialog.setPosClickListener {
                userViewModel.updateProfile(null, null, null, null, null, null, null, null, text, null, viewLifecycleOwner, {
                    signature = text
                    refreshSignature(); dialog.dismiss()
                }, {
                    Logger("cccccccc").log("updateUserSignError: $it")
                    if (ErrorMessages.isViolation(it.code))
                        dialog.setError(true, "内容违规")
                    else {
                        Toast.makeText(dialog.context, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                })
            }
            dialog.setNegClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * The avatar prefers the local crop and uses the oval placeholder while loading or on error.
     * The nickname room is the screen width minus 48dp, divided by the text size in px as a rough
     * count of characters per row.
     */
    private fun refreshProfile() {
        userInfo?.let { info ->
            val lf = Glide.with(this).load(cropUri ?: info.icon).placeholder(R.drawable.c9_oval_bg).error(R.drawable.c9_oval_bg)
                .circleCrop()
            lf.into(avatarIv)
            val space = ChatCardRegistry.screenWidth(context) - DensityUtils.dpToPxFloat(context, 48f)
            val oneRowLength = Math.round(space / nickTv.textSize)
            val seqString = (info.seq).toString()
            var nickString = String.format(getString(R.string.user_nick_seq), info.nickname, info.seq)
            if (nickString.length > oneRowLength) {
                // Cuts the nickname so the label fits one row and still ends in the seq. With
                // space 1032 px and text size 48 px, oneRowLength is round(21.5) = 22; for seq
                // 12345 the name keeps 22 - 5 - 5 = 12 characters, then "... #12345" is appended.
                nickString = nickString.substring(0, (oneRowLength - seqString.length - 5).coerceAtLeast(0)) + "... #${info.seq}"
            }
            // The colour span covers the last seqString.length + 1 characters, the seq and the one
            // character before it, which is "#" in the truncated form. The bold span covers
            // everything before that.
            val spannableString = SpannableString(nickString)
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.C3)),
                nickString.length - seqString.length - 1, nickString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, nickString.length - seqString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            nickTv.text = spannableString
            // Takes the signature from the profile on every refresh, replacing any value set
            // locally by the editor.
            signature = info.signature
            refreshSignature()
        }
    }

    /**
     * Logs each Int emitted by lazyLiveData. It is a single shared instance, so repeated
     * observeUserInfo calls pass the same object with the same owner and LiveData does not
     * register it twice.
     */
    class UserInfoErrorObserver private constructor() : Observer<Int?> {
        override fun onChanged(integer: Int?) {
            Logger("ccccccc").log(":getUserInfo error $integer")
        }

        companion object {
            private val INSTANCE: UserInfoErrorObserver = UserInfoErrorObserver()
            val instance: UserInfoErrorObserver get() = INSTANCE
        }
    }

    /**
     * Picks where to go once the server page loads: a joined server opens inside MainActivity,
     * otherwise the join-result screen opens for the same id.
     */
    private class ServerJoinNavigationObserver(
        private val activity: FragmentActivity,
        private val serverId: String,
    ) : Observer<ServerBean> {
        override fun onChanged(serverBean: ServerBean) {
            if (serverBean == null) return
            if (serverBean.isJoinedServer()) {
                MainActivity.startNavigateToServer(activity, serverId)
            } else {
                JoinServerResultActivity.startWithServerId(activity, serverId)
            }
        }
    }

    /**
     * Any failure result still opens the join-result screen for that server id.
     */
    private class ServerJoinFailureObserver(
        private val activity: FragmentActivity,
        private val serverId: String,
    ) : Observer<ResponseResult<ServerBean>> {
        override fun onChanged(responseResult: ResponseResult<ServerBean>) {
            JoinServerResultActivity.startWithServerId(activity, serverId)
        }
    }

    /**
     * Every branch sends an analytics event with action "click" and a row-specific target before
     * doing its work.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mine_tv_info_edit -> {
                activity?.let { UserInfoEditActivity.start(it, userInfo) }
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("edit_persondata") }.send()
            }
            R.id.mine_tv_avatar_edit -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("profile_photo") }.send()
                avatarPickLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" })
            }
            R.id.mine_tv_sign_edit -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("person_note") }.send()
                showSignatureEditor()
            }
            R.id.mine_item_posts -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("my_forum") }.send()
                startActivity(Intent(context, MyPostListActivity::class.java))
            }
            R.id.mine_item_comments -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("my_reply") }.send()
                startActivity(Intent(context, MyCommentListActivity::class.java))
            }
            R.id.mine_item_qrcode -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("scan_login") }.send()
                // While an RTC voice session is joined, scanning is refused with a toast, and the
                // method returns before the camera permission is requested.
                val isJoinAudio = RtcManager.getInstance(context).isJoined
                if (isJoinAudio) {
                    Toast.makeText(context, "语音连线中", Toast.LENGTH_SHORT).show()
                    return
                }
                // CaptureActivity is launched only when the camera permission is granted; its
                // result is handled by scanLauncher.
                PermissionUtils.with(this).permission(Manifest.permission.CAMERA).request { success, _, _ ->
                    if (success) {
                        scanLauncher.launch(Intent(context, CaptureActivity::class.java))
                    }
                }
            }
            R.id.mine_item_block -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("block_list") }.send()
                startActivity(Intent(context, BanListActivity::class.java))
            }
            R.id.mine_item_notification -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("push_set") }.send()
                activity?.let {
                    // Falls back to push_type 0 when no profile has loaded yet; the privacy row
                    // below falls back to allow_discover 1 the same way.
                    NotificationSettingActivity.launch(it, userInfo?.push_type ?: 0)
                }
            }
            R.id.mine_item_privacy -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("privacy_page") }.send()
                activity?.let {
                    PrivacyProtectActivity.start(it, userInfo?.allow_discover ?: 1)
                }
            }
            R.id.mine_item_invitation_code -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("invite_code") }.send()
                activity?.let {
                    // Collects the invitee uids, which are then joined with commas: uids 11 and 12
                    // become "11,12", and an empty or null list becomes "".
                    val uids = ArrayList<Any?>()
                    inviteData?.list?.let { list ->
                        for (item in list) {
                            uids.add(item.invitee_uid)
                        }
                    }
                    InvitationCodeActivity.start(
                        it, userInfo, inviteData?.my_code, inviteData?.remain, uids.joinToString(",")
                    )
                }
            }
            R.id.mine_item_clean -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("clean_cache") }.send()
                // Clears the cache, then re-reads the size on the main thread so the row shows the
                // new value at once.
                CacheUtils.clearCache(context)
                clearCacheItem.setValueText(CacheUtils.cacheSize(context))
            }
            R.id.mine_item_help -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("help") }.send()
                activity?.let {
                    // The ViewModel is scoped to this fragment. Both observers get the activity,
                    // so their navigation works from the activity and not from the fragment.
                    val serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
                    val serverId = "Dtjb3aSI"
                    serverViewModel.getServerPublicHomePage(
                        "", serverId, this, ServerJoinNavigationObserver(it, serverId), ServerJoinFailureObserver(it, serverId)
                    )
                }
            }
            R.id.mine_item_about -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("about") }.send()
                startActivity(Intent(context, AboutUsActivity::class.java))
            }
            R.id.mine_item_recommend -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("share_friends") }.send()
                // The row is disabled while the icon loads so repeated taps do not start several
                // shares; shareWithIcon re-enables it 300 ms after showing the sheet.
                v.isEnabled = false
                // Loads the icon at 256×256. submit() has no view target, so the listener is the
                // only consumer. Both callbacks return true and post to v, so shareWithIcon runs
                // on the main thread.
                Glide.with(v.context).asBitmap()
                    .load("https://img.example/share_icon.png")
                    .override(256, 256)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            // On failure the bundled about logo is decoded and shared instead.
                            val defaultIcon = BitmapFactory.decodeResource(resources, R.drawable.user_about_logo)
                            v.post { shareWithIcon(defaultIcon) }
                            return true
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            val defaultIcon = BitmapFactory.decodeResource(resources, R.drawable.user_about_logo)
                            // A null resource also falls back to the bundled logo.
                            v.post { shareWithIcon(resource ?: defaultIcon) }
                            return true
                        }
                    }).submit()
            }
            R.id.mine_item_web -> {
                Analytics.event(EventKey.zmsj_my).apply { action("click"); target("web_page") }.send()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example")))
            }
        }
    }

    /**
     * First step of an avatar change: the user picks any image. A non-OK result or missing data
     * ends the flow; otherwise the content Uri goes to the crop screen with a 72dp by 72dp size.
     */
    private val avatarPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        result.data?.data?.let { cropLauncher.launch(context?.run { ImageCropActivity.getStartIntent(this, it, true, DensityUtils.dpToPx(context, 72f), DensityUtils.dpToPx(context, 72f)) }) }
    }

    /**
     * Second step: the UCrop output Uri is stored in cropUri, drawn as a circle at once, then its
     * file path is sent as updateProfile's first argument. Toasts report success or the formatted
     * error.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        result.data?.let { UCrop.getOutput(it) }?.let { uri ->
            cropUri = uri
            Glide.with(this).load(uri).circleCrop().into(avatarIv)
            userViewModel.updateProfile(uri.path, null, null, null, null, null, null, null, null, null, this, {
                Logger("cccccccc").debug("updateProfile: $it")
                Toast.makeText(context, "头像更新成功", Toast.LENGTH_SHORT).show()
            }, { Toast.makeText(context, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show() })
        }
    }

    /**
     * Runs only when the context is an Activity. It formats the invite message around shareUrl,
     * packs titles, message, link, compressed icon bytes and the remote icon link into a bundle,
     * and opens the bottom share dialog with that bundle.
     */
    private fun shareWithIcon(icon: Bitmap) {
        if (context is Activity) {
            val message = String.format(getString(R.string.group_invite_member_share_link), shareUrl)
            val bundle = ShareUriBuilder.buildBundle(
                "邀请你加入n世界", "邀请你加入n世界，共建兴趣元宇宙", "年轻人的兴趣元宇宙 ", message, shareUrl,
                BitmapUtils.compressToBytes(icon, 65535), "https://img.example/share_icon.png"
            )
            BottomShareDialog(context as Activity, ShareIntentHelper.buildShareItems(1), eventBuilder = EventBuilder().apply { target("zmsj_givefirends") })
                .showWithExtras(bundle)
            view?.let {
                // After 300 ms it looks the row up again through the fragment's view, which is
                // null-checked because the view may be destroyed before then.
                it.postDelayed(Runnable {
                    view?.findViewById<View>(R.id.mine_item_recommend)?.isEnabled = true
                }, 300)
            }
        }
    }

    /**
     * Share link put into the invite message and the share bundle.
     */
    private var shareUrl = "https://www.share.example/"

    /**
     * Reads the scanned text from the "preferences_scan_result" extra; if present and the fragment
     * is attached, ScanQrCodeActivity handles it.
     */
    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        result.data?.getStringExtra("preferences_scan_result")?.let { data -> activity?.let { ScanQrCodeActivity.launch(it, data) } }
    }

    override fun onDestroyView() { super.onDestroyView() }

    companion object { private const val TAG: String = "MineTabFragment" }

    /**
     * Reuses the contacts-permission dialog layout with its own title, description and button
     * text. progressBar stays null until createContentView runs.
     */
    private class LogUploadDialog(context: Context) : BaseDialog(context) {

        var progressBar: LinearProgressIndicator? = null

        override fun createContentView(): View {
            val view = View.inflate(context, R.layout.dialog_contacts_permission, null)
            view.findViewById<TextView>(R.id.contacts_permission_des).text = "上传语音功能日志，优化语音体验"
            view.findViewById<TextView>(R.id.contacts_permission_title).text = "上传日志"
            view.findViewById<TextView>(R.id.btn_set).text = "开始上传"
            progressBar = view.findViewById<LinearProgressIndicator>(R.id.progress)
            return view
        }
    }
}
