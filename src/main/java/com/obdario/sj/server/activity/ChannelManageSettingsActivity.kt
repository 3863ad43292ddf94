/*
 * Shows a server's channel groups and their channels as one flat list and lets the user add groups
 * and channels, open edit screens for single items, or pick an ordering screen. The server id
 * arrives as an intent extra written by launch, and onCreate reads it before any view setup
 * because every request and every screen launched from here needs it. Every onResume and each
 * successful create calls loadChannelGroups, which rebuilds the whole flat list from
 * ServerViewModel and replaces the adapter items. The item decoration reads that same flat list to
 * pad and paint each run of channel rows under a group as a grey block with rounded ends.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.settings.adapter.ChannelGroupSettingAdapter
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import unnamed.AppContextHolder
import unnamed.Analytics
import unnamed.ChannelSelectDialog
import unnamed.ChannelSelectListener
import unnamed.DensityUtils
import unnamed.ErrorMessages
import unnamed.ListDialog
import unnamed.PushChannelManager
import unnamed.ServerFeatures
import unnamed.SimpleEditDialog
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class ChannelManageSettingsActivity : LoginStateActivity() {
    /**
     * The ViewModel is scoped to this activity through ViewModelProvider(this), so every request
     * below goes through one ServerViewModel instance.
     */
    val viewModel by lazy { ViewModelProvider(this)[ServerViewModel::class.java] }
    /**
     * Lazy lookup: the first access must come after setContentView, or findViewById has no layout
     * to search.
     */
    val mRcView by lazy { findViewById<RecyclerView>(R.id.channel_list) }
    /**
     * Set only by missingServerId. Any read before onCreate has checked it throws, because the
     * property is lateinit.
     */
    private lateinit var mServerId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_manage_settings)
        StatusBarUtils.setStatusBarMode(this, true)

        // This check must run before initViews, because initRcView already loads the list using
        // mServerId.
        if (missingServerId()) {
            finish()
            return
        }

        // 初始化布局
        initViews()

        // Logs one screen-show event for the server id, once per creation.
        Analytics.event(EventKey.zmsj_setting).apply {
            action("show")
            label("zmsj_channel")
            extra(mServerId)
            send()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return from the edit and order screens. On first launch this runs after
        // the load that initRcView has already started, so the list is requested twice.
        loadChannelGroups()
    }

    /**
     * Opens the create-channel dialog for one group. The title is filled with the group's name,
     * and the new channel is created inside that group.
     */
    fun showChannelSelectDialog(channelGroup: ChannelGroupBean) {
        val channelSelectDialog = ChannelSelectDialog(
            this,
            getString(R.string.channel_belong_group, channelGroup.title)
        )
        channelSelectDialog.show()
        channelSelectDialog.setPosClickListener(
            View.OnClickListener {
                val channelName = channelSelectDialog.getText()
                // With an empty name no request is sent and the dialog stays open, but the
                // analytics event below is still logged.
                if (!TextUtils.isEmpty(channelName)) {
                    viewModel.createChannel(
                        mServerId,
                        channelSelectDialog.getCategory().toString(),
                        channelName ?: "",
                        channelGroup.channel_group_id,
                        0,
                        this,
                        Observer { channelBean ->
                            channelBean?.channel_id?.let { id ->
                                PushChannelManager.setNoDisturb(mServerId, id)
                            }
                            // Reloads the whole list instead of inserting a row, so the new
                            // channel shows up in the server's order.
                            loadChannelGroups()
                            channelSelectDialog.dismiss()
                        },
                        Observer {
                            // A name-invalid code keeps the dialog open with an inline error so
                            // the user can retype. Any other failure shows a toast and closes the
                            // dialog.
                            if (ErrorMessages.isNameInvalid(it.code)) {
                                channelSelectDialog.setError(true, getString(R.string.common_name_invalide))
                            } else {
                                Toast.makeText(
                                    this@ChannelManageSettingsActivity,
                                    ErrorMessages.message(it.msg, it.code),
                                    Toast.LENGTH_SHORT
                                ).show()
                                channelSelectDialog.dismiss()
                            }
                        })
                }
                Analytics.event(EventKey.zmsj_setting).apply {
                    action("zmsj_channel_click")
                    label("add_channel")
                    // Category 2 is logged as "voice" and every other category as "word", the same
                    // 2-means-voice rule that the order menu below uses.
                    value(if (channelSelectDialog.getCategory() == 2) "voice" else "word")
                    send()
                }
            })
        channelSelectDialog.setNegClickListener {
            channelSelectDialog.dismiss()
        }
    }

    /**
     * Wires the add-group and reorder buttons. It must run after setContentView and after
     * mServerId is set.
     */
    fun initButtons() {
        // 添加分组
        val addBtn = findViewById<TextView>(R.id.btn_add)
        addBtn.setOnClickListener {
            // The last argument, 16, goes to SimpleEditDialog together with the title and an empty
            // starting text.
            val editDialog = SimpleEditDialog(this, getString(R.string.channel_group_name), "", 16)
            editDialog.show()
            editDialog.setPosClickListener {
                val channelGroupName = editDialog.getText()
                // Only a null name is skipped. An empty string is still sent to
                // createChannelGroup.
                if (channelGroupName != null) {
                    viewModel.createChannelGroup(mServerId, channelGroupName, this,
                        Observer {
                            // The group is appended and scrolled into view at once, then the list
                            // is reloaded from the server. Example: with 5 items, appending makes
                            // 6, and the scroll goes to position 5.
                            if (it != null) {
                                (mRcView.adapter as ChannelGroupSettingAdapter).appendData(
                                    mutableListOf<ServerViewModel.SidebarItem>(
                                        ServerViewModel.SidebarItem.ChannelGroupItem(it.channel_group)
                                    )
                                )
                                (mRcView.layoutManager as LinearLayoutManager)
                                    .scrollToPosition((mRcView.adapter as ChannelGroupSettingAdapter).items.size - 1)
                                loadChannelGroups()
                            }
                            // Closes the dialog whenever the success observer runs, even when it
                            // delivers null.
                            editDialog.dismiss()
                        },
                        Observer {
                            // Unlike the channel dialog, this dialog stays open after both kinds
                            // of failure.
                            if (ErrorMessages.isNameInvalid(it.code)) {
                                editDialog.setError(true, "分组名称违规")
                            } else {
                                Toast.makeText(
                                    this@ChannelManageSettingsActivity,
                                    ErrorMessages.message(it.msg, it.code),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    )
                }
            }
            editDialog.setNegClickListener {
                editDialog.dismiss()
            }
            // Logged when the add dialog opens, not when a group is created.
            Analytics.event(EventKey.zmsj_setting).apply {
                action("zmsj_channel_click")
                label("add_sort")
                send()
            }
        }

        // 调整顺序
        val orderBtn = findViewById<TextView>(R.id.btn_order)
        orderBtn.setOnClickListener {
            // Each SettingItem gets its position in the menu (list.size at the time it is added)
            // and a fixed value: 0 for groups, 1 for voice, 2 for text. When voice is hidden the
            // text item sits at position 1 but keeps value 2.
            val list = ArrayList<SettingDialogRecyclerAdapter.SettingItem>()
            list.add(SettingDialogRecyclerAdapter.SettingItem("分组排序", list.size, 0))
            if (!ServerFeatures.isVoiceHidden()) {
                list.add(SettingDialogRecyclerAdapter.SettingItem("语音频道排序", list.size, 1))
            }
            list.add(SettingDialogRecyclerAdapter.SettingItem("图文频道排序", list.size, 2))

            // 选择弹框
            ListDialog(this, list).apply {
                setListener(object : ListDialogRecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(pos: Int) {
                        dismiss()
                        // The fixed value, not the menu position, tells
                        // ChannelOrderSettingsActivity which ordering to show.
                        ChannelOrderSettingsActivity.start(
                            this@ChannelManageSettingsActivity,
                            mServerId,
                            list[pos].value as Int
                        )
                        Analytics.event(EventKey.zmsj_setting).apply {
                            action("zmsj_channel_click")
                            label("order_change")
                            value(
                                when (list[pos].value) {
                                    0 -> "sort"
                                    1 -> "voice"
                                    else -> "word"
                                }
                            )
                            send()
                        }
                    }
                })
                show()
            }
        }
        setAlphaOnTouch(addBtn, orderBtn)
    }

    /**
     * Sets up the close button, the list and the buttons. The list adapter exists before
     * initButtons, whose add-group callback casts it.
     */
    fun initViews() {
        // 关闭页面按钮
        findViewById<ImageView>(R.id.btn_close_page).setOnClickListener {
            finish()
        }
        setAlphaOnTouch(findViewById(R.id.btn_close_page))

        // 频道列表
        initRcView()
        initButtons()
    }

    fun initRcView() {
        // The adapter sends group taps to the create-channel dialog, channel taps to the channel
        // editor, and group toggles to the group editor.
        val adapter = ChannelGroupSettingAdapter(object : ChannelSelectListener {
            override fun onGroupSelected(channelGroup: ChannelGroupBean) {
                showChannelSelectDialog(channelGroup)
            }

            override fun onChannelSelected(channel: ChannelBean) {
                ChannelEditSettingsActivity.start(this@ChannelManageSettingsActivity, channel)
                Analytics.event(EventKey.zmsj_setting).apply {
                    action("zmsj_channel_click")
                    label("channer_edit")
                    send()
                }
            }

            override fun onGroupToggled(channelGroup: ChannelGroupBean) {
                ChannelGroupEditSettingsActivity.start(this@ChannelManageSettingsActivity, channelGroup)
                Analytics.event(EventKey.zmsj_setting).apply {
                    action("zmsj_channel_click")
                    label("sort_edit")
                    send()
                }
            }
        })
        mRcView.adapter = adapter
        mRcView.layoutManager = LinearLayoutManager(this)
        mRcView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Fill color shared by the row rectangles and the rounded end caps.
            private val paint = Paint().apply {
                isAntiAlias = true
                color = Color.parseColor("#f7f7f7")
            }
            // Corner radii for Path.addRoundRect come as x/y pairs for top-left, top-right,
            // bottom-right and bottom-left. Indices 0 to 3 round only the top corners, with 6dp
            // each.
            private val radiusTop = FloatArray(8) { index ->
                if (index <= 3) {
                    DensityUtils.dp2pxFloat(AppContextHolder.context, 6f)
                } else {
                    0f
                }
            }
            // Indices 4 to 7 round only the bottom-right and bottom-left corners, so this cap
            // closes the block from below.
            private val radiusBottom = FloatArray(8) { index ->
                if (index >= 4) {
                    DensityUtils.dp2pxFloat(AppContextHolder.context, 6f)
                } else {
                    0f
                }
            }
            // A single Path is reused for every shape. reset() clears the previous shape before
            // each add, so shapes do not pile up across rows and frames.
            private val path = Path()

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // -1 means the view has no adapter position, for example during a layout change.
                // Such views get no extra space.
                val pos = parent.getChildAdapterPosition(view)
                val listItem = (parent.adapter as ChannelGroupSettingAdapter)

                if (pos != -1 && listItem.getItem(pos) is ServerViewModel.SidebarItem.ChannelItem) {
                    // The first channel under a group gets 8dp on top. The 4dp cap drawn in onDraw
                    // fills half of that space. In lists built by loadChannelGroups, a channel row
                    // always comes after its group row, so pos - 1 is at least 0 there.
                    if (listItem.getItem(pos - 1) is ServerViewModel.SidebarItem.ChannelGroupItem) {
                        outRect.top = DensityUtils.dpToPx(view.context, 8f)
                    }
                    // The last channel before the next group, or at the end of the list, gets 12dp
                    // below. The 4dp bottom cap leaves an 8dp gap before the next group.
                    if (pos == listItem.itemCount - 1 || listItem.getItem(pos + 1) is ServerViewModel.SidebarItem.ChannelGroupItem) {
                        outRect.bottom = DensityUtils.dpToPx(view.context, 12f)
                    }
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // Only visible children are drawn. Each channel row is filled edge to edge, so
                // neighbouring channel rows join into one block.
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val pos = parent.getChildAdapterPosition(child)
                    val listItem = (parent.adapter as ChannelGroupSettingAdapter)
                    if (pos != -1 && listItem.getItem(pos) is ServerViewModel.SidebarItem.ChannelItem) {
                        path.reset()
                        path.addRect(
                            child.left.toFloat(),
                            child.top.toFloat(),
                            child.right.toFloat(),
                            child.bottom.toFloat(),
                            Path.Direction.CW
                        )
                        c.drawPath(path, paint)
                        if (listItem.getItem(pos - 1) is ServerViewModel.SidebarItem.ChannelGroupItem) {
                            // 顶部圆角
                            path.reset()
                            // The top cap is a 4dp strip just above the first channel, drawn
                            // inside its 8dp top offset with radiusTop.
                            path.addRoundRect(
                                child.left.toFloat(),
                                child.top.toFloat() - DensityUtils.dp2pxFloat(
                                    child.context,
                                    4f
                                ),
                                child.right.toFloat(),
                                child.top.toFloat(),
                                radiusTop,
                                Path.Direction.CW
                            )
                            c.drawPath(path, paint)
                        }
                        if (pos == listItem.itemCount - 1 || listItem.getItem(pos + 1) is ServerViewModel.SidebarItem.ChannelGroupItem) {
                            // 底部圆角
                            path.reset()
                            // The bottom cap is a 4dp strip just below the last channel, drawn
                            // inside its 12dp bottom offset with radiusBottom.
                            path.addRoundRect(
                                child.left.toFloat(),
                                child.bottom.toFloat(),
                                child.right.toFloat(),
                                child.bottom.toFloat() + DensityUtils.dp2pxFloat(child.context, 4f),
                                radiusBottom,
                                Path.Direction.CW
                            )
                            c.drawPath(path, paint)
                        }
                    }
                }
            }
        })

        // 加载频道列表
        loadChannelGroups()
    }

    /**
     * Flattens the response into rows in order: each group row is followed by its channel rows.
     * Every group and channel is stamped with mServerId. A null list or a group with null channels
     * simply adds fewer rows.
     */
    fun loadChannelGroups() {
        viewModel.getChannelGroupListWithChannels(mServerId, this, Observer {
            val list = ArrayList<ServerViewModel.SidebarItem>()
            it?.list?.forEach { groupBean ->
                groupBean.server_id = mServerId
                // 分组
                list.add(ServerViewModel.SidebarItem.ChannelGroupItem(groupBean))
                // 频道
                val validChannelList = groupBean.channel?.filter { channel ->
                    if (ServerFeatures.isVoiceHidden()) {
                        // 隐藏语音频道时只保留 channel_type 为 1 的频道，语音分组改名
                        if (channel.channel_type == 2) {
                            // Only when voice is hidden: a group whose title contains 语音 is
                            // renamed once it holds at least one type-2 channel. The rename
                            // changes groupBean after its group row has already been added to the
                            // list.
                            if (groupBean.title.contains("语音")) {
                                groupBean.title = "聊天频道"
                            }
                        }
                        // Channels of any type other than 1 are dropped, not just type 2.
                        return@filter channel.channel_type == 1
                    }
                    return@filter true
                }
                validChannelList?.forEach { channelBean ->
                    channelBean.server_id = mServerId
                    list.add(ServerViewModel.SidebarItem.ChannelItem(channelBean))
                }
            }
            (mRcView.adapter as ChannelGroupSettingAdapter).replaceItems(list)
        }, NoOpObserver)
    }

    /**
     * Returns true after showing a toast when the extra is missing. Otherwise it stores the id and
     * returns false. The key must match the one that launch writes.
     */
    fun missingServerId(): Boolean {
        val serverId = intent.getStringExtra("ChannelManegeSettingsAc.extra_server_id")
        if (serverId == null) {
            Toast.makeText(this, "server id is null", Toast.LENGTH_SHORT).show()
            return true
        }
        this.mServerId = serverId
        return false
    }

    /**
     * Failure observer for the list load. It ignores errors, so the adapter keeps whatever rows it
     * already shows.
     */
    private object NoOpObserver : Observer<ResponseResult<ListResult<ChannelGroupBean>>> {
        override fun onChanged(
            value: ResponseResult<ListResult<ChannelGroupBean>>
        ) = Unit
    }

    companion object {
        /**
         * Puts the server id under the same extra key that missingServerId reads, then starts the
         * activity from the given context.
         */
        fun launch(context: Context, serverId: String) {
            Intent(
                context,
                ChannelManageSettingsActivity::class.java
            ).apply {
                putExtra("ChannelManegeSettingsAc.extra_server_id", serverId)
            }.run { context.startActivity(this) }
        }

        @JvmStatic
        fun start(context: Context, serverId: String) {
            launch(context, serverId)
        }
    }
}
