/*
 * Collects a name, a description, a visibility level and optional icon and cover images, then asks
 * ServerViewModel to create the server and sends the user to the next screen. Picking an image
 * takes two rounds through onActivityResult: the gallery result opens ImageCropActivity under a
 * second request code, and the cropped Uri is stored in icon or cover. Text watchers, the
 * visibility dialog and image results all call updateCreateButton, which reads the shared title,
 * description, visibility, icon and cover fields to decide whether creating is allowed. On
 * success, every returned channel is muted one by one in the background, and navigateAfterCreate
 * chooses the next screen based on whether a template id was passed in.
 */
package com.obdario.sj.server.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.yalantis.ucrop.UCrop
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.ImageCropActivity
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.web.WebViewActivity
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import java.io.File
import kotlinx.android.synthetic.main.activity_create_group.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.BitmapUtils
import unnamed.BottomListDialog
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtils
import unnamed.FeatureFlags
import unnamed.IdProvider
import com.bumptech.glide.Glide
import unnamed.IntentExtraKeys
import unnamed.KVStore
import unnamed.KeyboardListener
import unnamed.PushChannelManager
import com.bumptech.glide.request.RequestOptions
import unnamed.StatusBarUtils
import com.amulyakhare.textdrawable.TextDrawable
import unnamed.UserManager
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch
import unnamed.addTextChangedCallback
import unnamed.setScalePressEffect

class CreateServerActivity:BaseActivity() {
    var mKeyBoardListener: KeyboardListener? = null

    var mServerThumb: ImageView? = null
    var mServerIcon: ImageView? = null
    var mBtnUploadIcon: TextView? = null
    var mBtnUploadThumb: TextView? = null
    var mCreateServerBtn: TextView? = null
    var mCreating: ProgressBar? = null
    /**
     * Current server name. It is seeded by initDefaultTexts and then replaced on every edit. It is
     * sent to createServer, where null becomes "", and updateCreateButton checks it for blankness.
     */
    var title: String? = null
    /**
     * Set only from a successful icon crop. When it stays null, creating falls back to an icon
     * drawn from the title's first letter.
     */
    var icon: Uri? = null
    /**
     * Set only from a successful cover crop. Its path goes to createServer as is, so it may be
     * null.
     */
    var cover: Uri? = null
    /**
     * Filled at the moment of creation, and only when the user picked no icon, so
     * navigateAfterCreate can pass on whichever icon was actually uploaded.
     */
    private var generatedIcon: Uri? = null
    private var serverViewModel: ServerViewModel? = null
    private var description: String? = null
    /**
     * One of the ids 0, 1 or 2 from setupVisibilitySetting. It is sent as a string. The value 2
     * makes the icon, cover and description required in updateCreateButton.
     */
    private var visibility: Int = 0
    /**
     * Read lazily from the extra that start() adds only when a template id is given. Null or empty
     * means no template.
     */
    private val templateId: String? by lazy { intent.getStringExtra("template_id") }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes come in pairs: the album code (201/203) leads to the crop code (202/204)
        // for the same image slot.
        when (requestCode) {
            REQUEST_CODE_OPEN_ALBUM_FOR_GROUP_ICON -> {
                // Cancelled picks, or picks with no data Uri, are dropped silently, and no crop is
                // started.
                if (resultCode == RESULT_OK && data != null) {
                    data.data?.let {
                        // The icon crop is a 72dp by 72dp square.
                        ImageCropActivity.start(
                            this,
                            REQUEST_CODE_CHOOSE_IMG_FOR_GROUP_ICON,
                            it,
                            true, DensityUtils.dp2px(this, 72f), DensityUtils.dp2px(this, 72f)
                        )
                    }
                }
            }
            REQUEST_CODE_CHOOSE_IMG_FOR_GROUP_ICON -> {
                // Crop results do not check resultCode. A missing intent, or one without UCrop
                // output, leaves icon unchanged.
                data?.let {
                    val resultUri = UCrop.getOutput(it)
                    resultUri?.let { uri ->
                        icon = uri
                        Glide.with(this)
                            .load(uri)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(this, 28f))))
                            .into(mServerIcon!!)
                        mBtnUploadIcon?.visibility = View.GONE
                    }
                }
            }
            REQUEST_CODE_OPEN_ALBUM_FOR_GROUP_THUMB -> {
                if (resultCode == RESULT_OK && data != null) {
                    data.data?.let {
                        // The cover crop is 360dp by 202dp and passes false where the icon crop
                        // passes true.
                        ImageCropActivity.start(
                            this,
                            REQUEST_CODE_CHOOSE_IMG_FOR_GROUP_THUMB,
                            it,
                            false,
                            DensityUtils.dp2px(this, 360f), DensityUtils.dp2px(this, 202f)
                        )
                    }
                }
            }
            REQUEST_CODE_CHOOSE_IMG_FOR_GROUP_THUMB -> {
                data?.let {
                    val resultUri = UCrop.getOutput(it)
                    resultUri?.let { uri ->
                        cover = uri
                        Glide.with(this)
                            .load(uri)
                            .into(mServerThumb!!)
                    }
                }
            }
        }

        // Runs for every result, cancelled ones included, so the button state always matches the
        // current icon and cover.
        updateCreateButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        StatusBarUtils.setLightStatusBar(window, true)
        // The view model belongs to this activity, and the observers passed to createServer are
        // bound to its lifecycle through the this@CreateServerActivity owner argument.
        serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)

        findViewById<ImageView>(R.id.btn_close_page)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

        // The hint text is optional in the layout. LinkMovementMethod is what lets the
        // ClickableSpan from buildCommunityHint respond to taps.
        findViewById<TextView>(R.id.hint_community_code)?.let { tv ->
            tv.text = buildCommunityHint()
            tv.movementMethod = LinkMovementMethod.getInstance()
        }

        mCreating = findViewById(R.id.creating_group)

        mServerThumb = findViewById(R.id.img_group_thumb)
        mBtnUploadThumb = findViewById<TextView>(R.id.btn_upload_group_thumb)
            ?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pickImage(this@CreateServerActivity, REQUEST_CODE_OPEN_ALBUM_FOR_GROUP_THUMB)
                    }
                })
            }

        mServerIcon = findViewById(R.id.img_group_icon)
        mBtnUploadIcon = findViewById<TextView>(R.id.btn_upload_group_icon)
            ?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pickImage(this@CreateServerActivity, REQUEST_CODE_OPEN_ALBUM_FOR_GROUP_ICON)
                    }
                })
            }

        // Must run before the first updateCreateButton call that depends on title. It also
        // installs the text watchers.
        initDefaultTexts()
        setupVisibilitySetting()

        mCreateServerBtn = findViewById<TextView>(R.id.btn_create_group)
            ?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (v as TextView).text = ""
                        mCreating?.visibility = View.VISIBLE
                        // The icon argument is the cropped icon's path if there is one. Otherwise
                        // generateIconPath renders one from the title and records it in
                        // generatedIcon, so a null result leaves generatedIcon null as well.
                        serverViewModel?.createServer(
                            title ?: "",
                            icon?.path ?: generateIconPath(title ?: "").also { p -> generatedIcon = p?.let { Uri.fromFile(File(it)) } },
                            cover?.path,
                            description,
                            this@CreateServerActivity.visibility.toString(),
                            templateId,
                            this@CreateServerActivity,
                            Observer<CreateServerBean> { bean ->
                                v.text = getString(R.string.group_create_group)
                                mCreating?.visibility = View.GONE

                                // A set, so a repeated server and channel pair is muted only once.
                                val needExactAlarmChannels = mutableSetOf<Pair<String?, String?>>()

                                if (bean != null) {
                                    // Every channel of every module is added to the set, whatever
                                    // the feature flag says. The flag only decides whether type-2
                                    // channel groups whose title contains the given substring are
                                    // renamed before navigation.
                                    bean.server.list?.forEach { serverModule ->
                                        serverModule.channel_group?.channel?.filter { channelGroupBean ->
                                            needExactAlarmChannels.add(Pair(bean.server_id, channelGroupBean.channel_id))
                                            if (FeatureFlags.isVoiceFilterEnabled()) {
                                                if (channelGroupBean.channel_type == 2) {
                                                    Log.d("CreateGroupActivity", "title: ${serverModule.channel_group?.title}")
                                                    if (serverModule.channel_group?.title?.contains("语音") == true) {
                                                        serverModule.channel_group?.title = "聊天频道"
                                                        Log.d("CreateGroupActivity", "change title")
                                                    }
                                                }
                                                channelGroupBean.channel_type == 2
                                            } else {
                                                false
                                            }
                                        }
                                    }

                                    // The pairs are muted one at a time on the main thread, with a
                                    // 500 ms pause before each. For example, three channels finish
                                    // after about 1.5 s. GlobalScope keeps this running after the
                                    // activity has navigated away or finished.
                                    GlobalScope.launch(Dispatchers.Main) {
                                        needExactAlarmChannels.forEach {
                                            delay(500)
                                            PushChannelManager.setNoDisturb(it.first!!, it.second!!)
                                        }
                                    }

                                    Log.d("CreateGroupActivity", "after filter: $bean")
                                    navigateAfterCreate(bean)
                                }
                            },
                            Observer<ResponseResult<CreateServerBean>> {
                                // On failure the button is left disabled and the error styling is
                                // shown. Only a later updateCreateButton call, caused by an edit,
                                // a visibility change or an image result, can enable it again.
                                v.text = getString(R.string.group_create_group)
                                mCreating?.visibility = View.GONE
                                btn_create_group.isEnabled = false
                                setErrorState(true)
                            })
                    }
                })
            }

        // Analytics: 页面曝光
        val event = Analytics.newEvent(EventKey.zmsj_create)
        event.setAction("show")
        event.setPosition("create_name")
        event.report()

        setAlphaOnTouch(
            findViewById<View>(R.id.btn_close_page),
            findViewById<View>(R.id.btn_upload_group_thumb)
        )

        arrayOf(findViewById<View>(R.id.btn_create_group))
            .setScalePressEffect()
    }

    override fun onPause() {
        super.onPause()
        // Hides any open soft keyboard whenever the screen leaves the foreground.
        ViewUtils.hideKeyboard(this)
    }

    private fun initDefaultTexts() {
        val user = UserManager.getUserInfo()
        // Caps the nickname prefix at 11 characters. A 15-character nickname keeps its first 11,
        // and a null nickname gives 0, so "" is used.
        fun getMaxLegalLength(name: String?): Int {
            return Math.min(11, name?.length ?: 0)
        }
        val nickname = user?.nickname
        title = String.format(getString(R.string.server_default_server_title),
            nickname?.substring(0, getMaxLegalLength(nickname)) ?: ""
        )

        title?.let {
            val etName = edit_server_name
            val hintName = edit_length
            // The name field starts with the formatted default title, and its counter reads
            // against a limit of 16, for example "7/16".
            bindLengthCounter(etName, hintName, it, 16) { seq ->
                title = seq?.toString()
                updateCreateButton()
            }
        }

        val etDesc = description_edit
        val hintDesc = description_length
        // The description starts empty and its counter shows "0/2000". The limit is only displayed
        // here, not enforced.
        bindLengthCounter(etDesc, hintDesc, "", 2000) { seq ->
            description = seq?.toString()
            updateCreateButton()
        }
    }
    private fun setupVisibilitySetting() {
        val item = item_public_set
        val list = mutableListOf<SettingDialogRecyclerAdapter.SettingItem>()
        // The third argument of each item is its id as a string. The item id itself becomes
        // visibility.
        list.add(SettingDialogRecyclerAdapter.SettingItem("不允许被搜到", 0, "0"))
        list.add(SettingDialogRecyclerAdapter.SettingItem("允许被搜到", 1, "1"))
        list.add(SettingDialogRecyclerAdapter.SettingItem("希望被推荐", 2, "2"))
        // 设置默认选项为“允许被搜到”
        val default = list[1]
        val key = IdProvider.publicSetKey()
        item.value = default.title
        visibility = default.id
        KVStore.put(key, default.id)
        item.setOnClickListener(View.OnClickListener() {
            val dialog = BottomListDialog(
                item.context, key, 1,
                list
            )
            dialog.setOnItemSelectListener(object : BottomListDialog.OnItemSelectListener {
                // A null selection leaves the choice unchanged, but the button state is still
                // recalculated.
                override fun onItemSelected(s: SettingDialogRecyclerAdapter.SettingItem?) {
                    s?.let {
                        item.value = it.title
                        visibility = it.id
                    }
                    updateCreateButton()
                }
            })
            dialog.show()
        })
    }

    private fun updateCreateButton() {
        // Enabled means the title has at least one non-whitespace character.
        var enabled = !(title == null || title.isNullOrBlank())
        // With visibility 2, a missing icon, cover or description disables the button and turns
        // the hint red. When all three are present, the hint turns grey and the title rule alone
        // decides.
        if (visibility == 2) {
            if (icon == null || icon?.path.isNullOrEmpty()|| cover == null || cover?.path.isNullOrEmpty()|| description.isNullOrEmpty()) {
                btn_create_group.isEnabled = false
                create_hint.text =
                    "如果希望被推荐，n世界的背景、头像、描述信息等都是必填项哦，只有信息完整才有机会被推荐呢"
                create_hint
                    .setTextColor(Color.parseColor("#ff0000"))
            } else {
                create_hint.text =
                    "完善n世界的背景、头像，描述信息，会更容易让其他人找到你哦"
                create_hint
                    .setTextColor(Color.parseColor("#777777"))
                btn_create_group.isEnabled = enabled
            }
            // The error styling follows only the title check, even when the button was disabled
            // for missing images.
            setErrorState(!enabled)
            return
        }
        btn_create_group.isEnabled = enabled
        setErrorState(!enabled)
    }

    private fun bindLengthCounter(
        editText: EditText,
        hintTv: TextView,
        initial: String,
        maxLen: Int,
        update: (CharSequence?) -> Unit
    ) {
        // Sets the initial text and counter directly. The watcher is attached afterwards, so this
        // initial text does not call update.
        editText.setText(initial.toCharArray(), 0, initial.length)
        hintTv.text = String.format("%d/%d", initial.length, maxLen)
        editText.addTextChangedCallback { s ->
            s?.let { hintTv.text = String.format("%d/%d", it.length, maxLen) }
            update(s)
        }
    }

    /**
     * Draws the title's first character, uppercased by the builder, on a 144x144 rectangle in a
     * random colour and saves it as a JPEG in cacheDir. An empty title draws an empty label.
     */
    private fun generateIconPath(title: String): String? {
        val builder = TextDrawable.builder().beginConfig().apply {
            width(144)
            height(144)
            fontSize(56)
            toUpperCase()
        }.endConfig()
        val textDrawable = builder.buildRect(title.substring(0, Math.min(1, title.length)), ColorGenerator.DEFAULT.randomColor)
        BitmapUtils.drawableToBitmap(textDrawable)?.let { bitmap ->
            val path = "${System.nanoTime()}_server_icon.jpg"
            val file = File(cacheDir, path)
            if (BitmapUtils.saveBitmap(bitmap, file.path)) return file.path
        }
        // Null is returned when either converting to a bitmap or saving the file fails.
        return null
    }

    private fun pickImage(activity: Activity, requestCode: Int) {
        val intent = Intent().apply {
            // Any image MIME type is accepted. The chosen content Uri comes back in
            // onActivityResult under the given request code.
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        activity.startActivityForResult(intent, requestCode)
    }

    private fun buildCommunityHint(): SpannableString {
        val link = getString(R.string.group_community_code)
        val hint = getString(R.string.group_hint_community_code)
        val text = String.format(hint, link)
        val sp = SpannableString(text)
        // The span assumes the formatted hint ends with the link text, so it covers the last
        // link.length characters.
        val start = sp.length - link.length
        val end = sp.length
        sp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.C14)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@CreateServerActivity, IntentExtraKeys.communityCodeUrl())
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sp
    }

    /**
     * Swaps the name field's background and shows or hides the error message in one place, so both
     * always change together.
     */
    private fun setErrorState(error: Boolean) {
        if (error) {
            findViewById<RelativeLayout>(R.id.edit_layout).background = getDrawable(R.drawable.bg_error_edit_text)
            findViewById<TextView>(R.id.error_msg).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.edit_layout).background = getDrawable(R.drawable.bg_edit_text)
            findViewById<TextView>(R.id.error_msg).visibility = View.GONE
        }
    }

    private fun navigateAfterCreate(groupBean: CreateServerBean) {
        // Without a template, the user continues to channel setup with the picked icon, or else
        // the generated one.
        if (templateId.isNullOrEmpty()) {
            CreateServerChannelActivity.start(this, groupBean, title, (icon ?: generatedIcon).toString())
            return
        }
        // With a template, the default channel id is stored on the bean. If it is present, the
        // main screen opens that channel; otherwise it opens the server only.
        val defaultChannelBean = groupBean.server.getDefaultChannelBean()
        groupBean.defaultChannelId = defaultChannelBean?.channel_id
        if (!groupBean.defaultChannelId.isNullOrBlank()) {
            MainActivity.startFinishCreateServer(
                this,
                groupBean.server_id,
                groupBean.channel_group_id,
                groupBean.defaultChannelId!!
            )
            return
        }
        MainActivity.startNavigateToServer(this, groupBean.server_id)
    }
    companion object {
        /**
         * 201 and 203 start the gallery pick, and 202 and 204 return the crop for the icon and the
         * cover respectively.
         */
        const val REQUEST_CODE_OPEN_ALBUM_FOR_GROUP_ICON   = 201
        const val REQUEST_CODE_CHOOSE_IMG_FOR_GROUP_ICON   = 202
        const val REQUEST_CODE_OPEN_ALBUM_FOR_GROUP_THUMB  = 203
        const val REQUEST_CODE_CHOOSE_IMG_FOR_GROUP_THUMB  = 204

        @JvmStatic
        fun start(context: Context, templateId: String? = null) {
            val intent = Intent(context, CreateServerActivity::class.java).apply {
                if (templateId != null) {
                    putExtra("template_id", templateId)
                }
            }
            context.startActivity(intent)
        }
    }
}
