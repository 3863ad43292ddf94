/*
 * Shows a server's settings screen and pushes each change to ServerViewModel.editServer. onCreate
 * decodes a ServerBean from JSON in the launching intent, and the bind methods fill the title,
 * icon, cover, intro, default-channel, search-visibility, join-policy and dismiss rows. Each row
 * is updated only from the edit's success observer. Image edits run through two chained result
 * launchers (pick from the gallery, then crop), and only then is the cropped file uploaded. The
 * fields coverUri, iconUri and introStr, together with the public-set value kept in KVStore, are
 * shared state: showDialogIfIncomplete and submitServerInfo read them after successful edits.
 */
package com.obdario.sj.server.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.yalantis.ucrop.UCrop
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.ImageCropActivity
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import unnamed.Analytics
import unnamed.BottomListDialog
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.ConfirmDialog
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtils
import unnamed.EmptyObserver
import unnamed.ErrorMessages
import unnamed.IdProvider
import com.bumptech.glide.Glide
import unnamed.JsonUtils
import unnamed.KVStore
import unnamed.RecommendSettingDialog
import unnamed.SimpleEditDialog
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

/**
 * 服务器管理设置页面
 */
class ServerManageSettingsActivity : LoginStateActivity() {

    /**
     * Lazily resolved ViewModel scoped to this activity; every edit, delete and sync call goes
     * through this one instance.
     */
    val viewModel: ServerViewModel by lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    /**
     * Views are looked up lazily on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    val btnClose: ImageView by lazy {
        findViewById<ImageView>(R.id.btn_close_page)
    }

    val imgServerCover: ImageView by lazy {
        findViewById<ImageView>(R.id.img_server_cover)
    }

    val itemServerTitle: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_server_title)
    }

    val itemServerIcon: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_server_icon)
    }

    val itemServerIntro: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_server_intro)
    }

    val valueServerIntro: TextView by lazy {
        findViewById<TextView>(R.id.value_server_intro)
    }

    val itemDefaultChannel: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_default_channel)
    }

    val itemPublicSet: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_public_set)
    }

    val itemJoinSet: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_join_set)
    }

    val itemTermsSet: CommonItemStyleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_terms_set)
    }

    val dismissButton: TextView by lazy {
        findViewById<TextView>(R.id.dismiss_btn)
    }

    /**
     * The dialog's callbacks reuse the rows' own click handlers, so picking an item here starts
     * the same gallery or edit flow. Only the intro callback dismisses the dialog. After the icon
     * or cover flows it stays open, and refreshDialogChecks can update its marks while it is
     * showing.
     */
    val coverDialog: RecommendSettingDialog by lazy {
        RecommendSettingDialog(this).apply {
            iconSetCallback = {
                itemServerIcon.performClick()
            }
            coverSetCallback = {
                imgServerCover.performClick()
            }
            introSetCallback = {
                itemServerIntro.performClick()
                dismiss()
            }
        }
    }

    /**
     * Assigned in onCreate before any binder or launcher callback runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var server: ServerBean
    /**
     * These hold the last successfully saved values. The error observers reload the previous image
     * from them, and the completeness check treats an empty string as missing.
     */
    private lateinit var coverUri: String
    private lateinit var iconUri: String
    private lateinit var introStr: String
    private lateinit var serverTitle: String

    // 编辑封面-裁剪图片
    private lateinit var startModifyCoverForResult: ActivityResultLauncher<Intent>

    // 编辑封面-跳转相册
    private lateinit var openAlbumForCoverForResult: ActivityResultLauncher<Intent>

    // 编辑图标-裁剪图片
    private lateinit var startModifyIconForResult: ActivityResultLauncher<Intent>

    // 编辑图标-跳转相册
    private lateinit var openAlbumForIconForResult: ActivityResultLauncher<Intent>

    /**
     * Receives the channel chosen in DefaultChannelSettingsActivity; it is registered in
     * registerActivityResults.
     */
    private lateinit var setDefaultChannelForResult: ActivityResultLauncher<Intent>

    /**
     * Null when the server has no default channel; it is passed on as an empty string when
     * launching the channel picker.
     */
    private var defaultChannelId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_manage_settings)
        StatusBarUtils.setStatusBarMode(this, true)

        // The key must match the one written by start() in the companion object.
        val serverJsonString = intent.getStringExtra("ServerManageSettingsAct.extra_server_bean")
        val server = if (serverJsonString != null) {
            JsonUtils.fromJson(serverJsonString, ServerBean::class.java)
        } else {
            null
        }
        // On a missing or undecodable extra, only a toast is shown and onCreate returns, so no row
        // is bound and no launcher is registered.
        if (server == null) {
            Toast.makeText(this, "server is null", Toast.LENGTH_SHORT).show()
            return
        }

        // The local val shadows the property, so the binders below receive the local while click
        // handlers read the property.
        this.server = server

        // Order matters: the binders set coverUri, iconUri, introStr and the KVStore public-set
        // value, and showDialogIfIncomplete reads all of them.
        initCloseButton()
        bindCover(server)
        bindTitleAndIcon(server)
        bindSettingItems(server)
        bindDismissButton(server)
        showDialogIfIncomplete()
        // The launchers are used only inside click listeners and callbacks, so assigning them
        // after the binders is enough; registration must still happen in onCreate, before the
        // activity is started.
        registerActivityResults()

        Analytics.event(EventKey.zmsj_setting).apply {
            setAction("show")
            setElement("zmsj_set")
            setTitle(server.show_name)
            setServerId(server.server_id)
            report()
        }
    }

    fun initCloseButton() {
        btnClose.setAlphaOnTouch()
        btnClose.setOnClickListener { finish() }
    }

    /**
     * The cover URL comes from the first entry of server.cover. A null list or an empty one yields
     * "", which the completeness check counts as no cover.
     */
    fun bindCover(server: ServerBean) {
        loadImage(imgServerCover, server.cover?.getOrNull(0)?.img.orEmpty())
        coverUri = server.cover?.getOrNull(0)?.img.orEmpty()
        // Opens a gallery picker for any image type; the picked URI goes on to
        // openAlbumForCoverForResult.
        imgServerCover.setOnClickListener {
            openAlbumForCoverForResult.launch(Intent().apply {
                type = "image/*"
                action = Intent.ACTION_GET_CONTENT
            })
            Analytics.event(EventKey.zmsj_setting).apply {
                setAction("zmsj_set_click")
                setElement("server_cover")
                report()
            }
        }
    }

    fun bindTitleAndIcon(server: ServerBean) {
        itemServerTitle.setValue(server.title)
        serverTitle = server.title
        itemServerTitle.setOnClickListener {
            // The dialog is seeded with serverTitle, the last saved title, rather than
            // server.title, so reopening it shows the newest accepted value.
            val editDialog = SimpleEditDialog(
                it.context,
                it.context.getString(R.string.server_setting_server_title_hint),
                serverTitle, 16
            )
            editDialog.show()
            // The dialog stays open while the request runs. A violation code marks the field as
            // erroneous inside the dialog; any other error shows a toast and leaves the dialog
            // open for another try.
            editDialog.setPosClickListener {
                viewModel.editServer(
                    server.server_id, newTitle = editDialog.getText(), observer = this,
                    successObserver = Observer {
                        itemServerTitle.setValue(editDialog.getText())
                        // getText may return null, so the stored title falls back to "". Unlike
                        // the intro edit, a title change does not trigger the completeness check
                        // or submitServerInfo.
                        serverTitle = editDialog.getText() ?: ""
                        editDialog.dismiss()
                    },
                    errorObserver = Observer {
                        if (ErrorMessages.isViolation(it.code)) {
                            editDialog.setError(true, "世界名称违规")
                        } else {
                            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
            editDialog.setNegClickListener {
                editDialog.dismiss()
            }
            Analytics.event(EventKey.zmsj_setting).apply {
                setAction("zmsj_set_click")
                setElement("server_name")
                report()
            }
        }

        // The row's image slot is made visible, and iconUri starts as the server's icon URL.
        itemServerIcon.findViewById<ImageView>(R.id.iv_img).apply {
            visibility = View.VISIBLE
            loadIcon(this, server.icon)
            iconUri = server.icon
        }
        // Starts the icon flow: gallery pick, then a square crop in openAlbumForIconForResult.
        itemServerIcon.setOnClickListener {
            openAlbumForIconForResult.launch(Intent().apply {
                type = "image/*"
                action = Intent.ACTION_GET_CONTENT
            })
            Analytics.event(EventKey.zmsj_setting).apply {
                setAction("zmsj_set_click")
                setElement("server_logo")
                report()
            }
        }
        // Works like the title edit but sends intro. On success it also re-runs the completeness
        // check and submits the server info, since the intro is one of the three required items.
        itemServerIntro.setOnClickListener {
            val editDialog = SimpleEditDialog(
                it.context,
                it.context.getString(R.string.server_setting_server_intro_hint),
                introStr, 2000
            )
            editDialog.show()
            editDialog.setPosClickListener {
                viewModel.editServer(
                    server.server_id,
                    intro = editDialog.getText(), observer = this,
                    successObserver = Observer {
                        // A blank intro hides the value row instead of showing empty text.
                        valueServerIntro.setTextOrHide(editDialog.getText())
                        introStr = editDialog.getText() ?: ""
                        showDialogIfIncomplete()
                        submitServerInfo()
                        editDialog.dismiss()
                    },
                    errorObserver = Observer {
                        if (ErrorMessages.isViolation(it.code)) {
                            editDialog.setError(true, "简介违规")
                        } else {
                            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
            editDialog.setNegClickListener {
                editDialog.dismiss()
            }
            Analytics.event(EventKey.zmsj_setting).apply {
                setAction("zmsj_set_click")
                setElement("server_tip")
                report()
            }
        }
        // introStr must be set here, before onCreate calls showDialogIfIncomplete, because reading
        // an unset lateinit would throw.
        valueServerIntro.setTextOrHide(server.introduction)
        introStr = server.introduction ?: ""
    }

    fun bindSettingItems(server: ServerBean) {
        itemDefaultChannel.apply {
            val currentChannel = server.default_channel
            // The row keeps the current channel id so the picker can preselect it. The listener
            // reads server through the activity property because `this` inside apply is the row
            // view.
            defaultChannelId = currentChannel?.channel_id
            setValue(currentChannel?.title)
            setOnClickListener {
                setDefaultChannelForResult.launch(
                    DefaultChannelSettingsActivity.getStartIntent(
                        it.context, this@ServerManageSettingsActivity.server.server_id, defaultChannelId.orEmpty()
                    )
                )
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("zmsj_set_click")
                    setElement("server_defaulchannel")
                    report()
                }
            }
        }
        // Each item carries an id (0, 1, 2) and a value ("0", "1", "2"). public_set 1 or 2 selects
        // the matching item; any other value falls back to item 0. For example, public_set 2
        // selects "希望被推荐" and stores id 2, which turns on the completeness check.
        itemPublicSet.apply {
            val items = ArrayList<SettingDialogRecyclerAdapter.SettingItem>()
            items.add(SettingDialogRecyclerAdapter.SettingItem("不允许被搜到", 0, "0"))
            items.add(SettingDialogRecyclerAdapter.SettingItem("允许被搜到", 1, "1"))
            items.add(SettingDialogRecyclerAdapter.SettingItem("希望被推荐", 2, "2"))
            val defaultItem = when (server.public_set) {
                1 -> {
                    items[1]
                }
                2 -> {
                    items[2]
                }
                else -> {
                    items[0]
                }
            }
            val saveKey = IdProvider.publicSetKey()
            setValue(defaultItem.title)
            // The default item's id is written to KVStore under saveKey. The same key is handed to
            // BottomListDialog and later read by showDialogIfIncomplete and submitServerInfo.
            KVStore.putInt(saveKey, defaultItem.id)
            setOnClickListener {
                val dialog = BottomListDialog(it.context, saveKey, 0, items)
                dialog.setOnItemSelectListener(object : BottomListDialog.OnItemSelectListener {
                    override fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?) {
                        item?.also {
                            // The chosen item's value string is sent, so selecting "希望被推荐" sends
                            // "2". On success the row label changes, and the completeness check
                            // and the info submission run.
                            viewModel.editServer(
                                server.server_id,
                                publicSet = it.value.toString(), observer = this@ServerManageSettingsActivity,
                                successObserver = Observer {
                                    setValue(item.title)
                                    showDialogIfIncomplete()
                                    submitServerInfo()
                                },
                                errorObserver = Observer {
                                    Toast.makeText(this@ServerManageSettingsActivity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                                }
                            )
                        }
                    }
                })
                dialog.show()
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("zmsj_set_click")
                    setElement("server_searchable")
                    report()
                }
            }
        }
        // Here the ids (0, 1, 2) and the server values ("1", "2", "3") differ. join_set 2 maps to
        // item 1, 3 maps to item 2, and anything else maps to item 0. For example, join_set 3
        // shows "不允许任何⼈加⼊" and stores id 2 under the join key.
        itemJoinSet.apply {
            val items = ArrayList<SettingDialogRecyclerAdapter.SettingItem>()
            items.add(SettingDialogRecyclerAdapter.SettingItem("允许任何⼈加⼊", 0, "1"))
            items.add(SettingDialogRecyclerAdapter.SettingItem("需要经过同意后才能加入", 1, "2"))
            items.add(SettingDialogRecyclerAdapter.SettingItem("不允许任何⼈加⼊", 2, "3"))
            val defaultItem = when (server.join_set) {
                2 -> {
                    items[1]
                }
                3 -> {
                    items[2]
                }
                else -> {
                    items[0]
                }
            }
            val saveKey = IdProvider.joinSetKey()
            setValue(defaultItem.title)
            KVStore.putInt(saveKey, defaultItem.id)
            setOnClickListener {
                val dialog = BottomListDialog(it.context, saveKey, 0, items)
                dialog.setOnItemSelectListener(object : BottomListDialog.OnItemSelectListener {
                    override fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?) {
                        item?.also {
                            // The value string is sent, for example "2" for approval-required
                            // joining. Success only relabels the row; join policy plays no part in
                            // the completeness check.
                            viewModel.editServer(
                                server.server_id,
                                joinSet = it.value.toString(), observer = this@ServerManageSettingsActivity,
                                successObserver = Observer {
                                    setValue(item.title)
                                },
                                errorObserver = Observer {
                                    Toast.makeText(this@ServerManageSettingsActivity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                                }
                            )
                        }
                    }
                })
                dialog.show()
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("zmsj_set_click")
                    setElement("server_jionset")
                    report()
                }
            }
        }
        // The terms row is hidden; if it were shown, a click would open ServerTermsSettingActivity
        // for this server.
        itemTermsSet.apply {
            visibility = View.GONE
            setOnClickListener {
                ServerTermsSettingActivity.start(this@ServerManageSettingsActivity, server.server_id)
            }
        }
    }

    fun bindDismissButton(server: ServerBean) {
        dismissButton.apply {
            // The dismiss button is shown only when the server grants the "dismiss" authority.
            visibility = if (server.hasAnyAuth("dismiss")) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener {
                val confirmDialog = ConfirmDialog(it.context, R.string.server_setting_confirm_dismiss_server)
                confirmDialog.show()
                confirmDialog.setPositiveClickListener {
                    // The confirm dialog closes right after the request is sent, without waiting
                    // for the result. Success opens MainActivity; failure is passed to
                    // EmptyObserver.
                    viewModel.deleteServer(
                        server.server_id, this@ServerManageSettingsActivity,
                        success = Observer {
                            MainActivity.start(this@ServerManageSettingsActivity)
                        },
                        failure = EmptyObserver
                    )
                    confirmDialog.dismiss()
                }
                confirmDialog.setNegativeClickListener {
                    confirmDialog.dismiss()
                }
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("zmsj_set_click")
                    setElement("server_dismis")
                    report()
                }
            }
        }
    }

    fun registerActivityResults() {
        // 编辑封面-裁剪图片
        startModifyCoverForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // UCrop.getOutput reads the cropped file URI from the result intent. The new cover
                // is previewed before the upload, and the upload itself receives the URI's path.
                result.data?.let {
                    val resultUri = UCrop.getOutput(it)
                    loadImage(imgServerCover, "$resultUri")
                    viewModel.editServer(
                        server.server_id, cover = resultUri?.path, observer = this,
                        successObserver = Observer {
                            // The string form of the URI is stored only after the upload succeeds;
                            // on error the preview is reloaded from the old coverUri.
                            coverUri = "$resultUri"
                            showDialogIfIncomplete()
                            submitServerInfo()
                        },
                        errorObserver = Observer {
                            loadImage(imgServerCover, coverUri)
                            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        }
                    )
                }
            }
        }

        // 编辑封面-跳转相册
        openAlbumForCoverForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Activity.RESULT_OK == result.resultCode) {
                // The picked image goes to the cropper with a 360 by 202 dp target. On a screen
                // with density 3, that is roughly 1080 by 606 pixels.
                result.data?.data?.also { uri ->
                    startModifyCoverForResult.launch(
                        ImageCropActivity.getStartIntent(
                            this, uri, false,
                            DensityUtils.dp2px(this, 360f),
                            DensityUtils.dp2px(this, 202f)
                        )
                    )
                }
            }
        }

        // 编辑图标-裁剪图片
        startModifyIconForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Works like the cover crop: preview the icon first, upload the path, and on error
                // reload the previous iconUri into the row.
                result.data?.let {
                    val resultUri = UCrop.getOutput(it)
                    itemServerIcon.findViewById<ImageView>(R.id.iv_img).apply {
                        loadIcon(this, "$resultUri")
                    }
                    viewModel.editServer(
                        server.server_id, icon = resultUri?.path, observer = this,
                        successObserver = Observer {
                            iconUri = "$resultUri"
                            showDialogIfIncomplete()
                            submitServerInfo()
                        },
                        errorObserver = Observer {
                            itemServerIcon.findViewById<ImageView>(R.id.iv_img).apply {
                                loadIcon(this, iconUri)
                            }
                            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        }
                    )

                }
            }
        }

        // 编辑图标-跳转相册
        openAlbumForIconForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Activity.RESULT_OK == result.resultCode) {
                // The icon is cropped to a 72 by 72 dp square, roughly 144 by 144 pixels at
                // density 2.
                result.data?.data?.also { uri ->
                    startModifyIconForResult.launch(
                        ImageCropActivity.getStartIntent(
                            this, uri, false,
                            DensityUtils.dp2px(this, 72f),
                            DensityUtils.dp2px(this, 72f)
                        )
                    )
                }
            }
        }

        // Reads the chosen channel's title and id from the picker's result extras. Both are
        // applied only after the server accepts the change, and syncServer then refreshes the
        // server data.
        setDefaultChannelForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Activity.RESULT_OK == result.resultCode) {
                result.data?.also { data ->
                    val title = data.getStringExtra("DefaultChannelSettingsA.extra_output_channel_title")
                    val channelId = data.getStringExtra("DefaultChannelSettingsA.extra_output_channel_id")
                    viewModel.editServer(
                        server.server_id, defaultChannelId = channelId, observer = this,
                        successObserver = Observer {
                            itemDefaultChannel.setValue(title)
                            defaultChannelId = channelId
                            // 同步服务器信息
                            viewModel.syncServer(server.server_id)
                        },
                        errorObserver = Observer {
                            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        }
                    )
                }
            }
        }
    }

    /**
     * The check is active only when the stored public set is 2; if the key is absent, -1 is used.
     * For example, with an icon set, cover "" and intro "abc", the dialog opens with the cover
     * mark cleared and the other two checked.
     */
    fun showDialogIfIncomplete() {
        if (KVStore.getInt(IdProvider.publicSetKey(), -1) == 2) {
            if (iconUri.isNullOrEmpty() || coverUri.isNullOrEmpty() || introStr.isNullOrEmpty()) {
                if (coverDialog.isShowing.not()) {
                    coverDialog.show()
                }
            }
            // The check marks are refreshed whenever public set is 2, so an already-open dialog
            // reflects items that have just been completed.
            refreshDialogChecks()
        }
    }

    /**
     * Does nothing unless the dialog is showing; each mark is true when its stored value is
     * non-empty.
     */
    fun refreshDialogChecks() {
        if (coverDialog.isShowing) {
            coverDialog.updateImages(
                iconSelected = iconUri.isNullOrEmpty().not(),
                coverSelected = coverUri.isNullOrEmpty().not(),
                introSelected = introStr.isNullOrEmpty().not()
            )
        }
    }

    /**
     * Center-crops first, then rounds the corners by 10 dp, so the corners are cut from the
     * already-cropped square.
     */
    fun loadIcon(view: ImageView, url: String?) {
        Glide.with(view)
            .load(url)
            .transform(
                CenterCrop(),
                RoundedCorners(DensityUtils.dp2px(view.context, 10f))
            )
            .into(view)
    }

    /**
     * Loads the image as a bitmap and uses the same drawable both while loading and on failure, so
     * an empty or broken cover URL shows that drawable.
     */
    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view.context)
                .asBitmap()
                .load(url).placeholder(R.drawable.group_info_bg_none)
                .error(R.drawable.group_info_bg_none)
                .into(view)
    }

    /**
     * When the text is blank, the view is hidden but its old text stays in place.
     */
    fun TextView.setTextOrHide(text: String?) {
        if (text.isNullOrBlank().not()) {
            setText(text)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Sends the current icon, cover and intro values along with the stored public set, which
     * defaults to 1 if the key is absent. It is called after successful intro, public-set, cover
     * and icon edits.
     */
    fun submitServerInfo() {
        viewModel.updateServerInfo(
            server.server_id, KVStore.getInt(IdProvider.publicSetKey(), 1),
            iconUri, coverUri, introStr
        )
    }

    companion object {

        /**
         * Alias of start for Java callers.
         */
        @JvmStatic
        fun launch(context: Context, server: ServerBean) = start(context, server)

        @JvmStatic
        fun start(context: Context, server: ServerBean) {
            // The server is serialized to JSON under the extra key that onCreate reads back.
            Intent(context, ServerManageSettingsActivity::class.java)
                .putExtra("ServerManageSettingsAct.extra_server_bean", JsonUtils.toJson(server))
                .let(context::startActivity)
        }
    }
}
