/*
 * Shows a server's channel groups, voice channels or text channels as a drag-to-reorder list and
 * sends the new order back through ServerViewModel. The caller picks the mode with start();
 * onCreate builds the list and its touch and drawing helpers, then asks the view model for the
 * groups with their channels. renderGroups turns that reply into a flat list of titles and items
 * for the chosen mode, and long-press drags rearrange it in the adapter. On save, the same flat
 * list is read back and grouped into the request beans for that mode.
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
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ChannelGroupSortBean
import com.obdario.sj.bean.server.ChannelSortBean
import com.obdario.sj.bean.server.SubChannelSortBean
import com.obdario.sj.server.settings.adapter.ChannelGroupOrderAdapter
import com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.drag.SimpleItemTouchHelperCallback
import unnamed.AppContextHolder
import unnamed.DensityUtils
import unnamed.OnStartDragListener
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class ChannelOrderSettingsActivity : LoginStateActivity() {

    companion object {
        private const val EXTRA_SERVER_ID = "ChannelOrderSettingsAct.extra_server_id"
        /**
         * Intent keys for the server id and the ordering mode; the mode is read back with -1 as
         * the "missing" value.
         */
        private const val EXTRA_TYPE_POS = "ChannelOrderSettingsAct.extra_type_pos"

        /**
         * Mode values passed as pos to start(); renderGroups and save both switch on them, and any
         * other value makes both do nothing.
         */
        const val ORDER_TYPE_GROUP = 0
        const val ORDER_TYPE_VOICE = 1
        const val ORDER_TYPE_TEXT = 2

        @JvmStatic
        fun start(context: Context, serverId: String, pos: Int) {
            val intent = Intent(context, ChannelOrderSettingsActivity::class.java)
                .putExtra(EXTRA_SERVER_ID, serverId)
                .putExtra(EXTRA_TYPE_POS, pos)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the lookup runs on first use, which is after setContentView in onCreate.
     */
    private val orderListLazy by lazy { findViewById<RecyclerView>(R.id.order_list) }

    private lateinit var itemTouchHelper: ItemTouchHelper

    private lateinit var serverId: String
    /**
     * -1 until onCreate reads the intent; it stays -1 only when onCreate returned early.
     */
    private var orderType = -1

    private lateinit var serverViewModel: ServerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_order_settings)
        StatusBarUtils.setLightStatusBar(window, true)

        val serverId = intent.getStringExtra(EXTRA_SERVER_ID)
        val orderType = intent.getIntExtra(EXTRA_TYPE_POS, -1)
        // On a missing id or mode, only a toast is shown: no init step runs, so the list stays
        // empty and the save button gets no listener.
        if (serverId == null || orderType == -1) {
            Toast.makeText(this, "server id is null", Toast.LENGTH_SHORT).show()
            return
        }
        this.serverId = serverId
        this.orderType = orderType

        initCloseBtn()
        initTitle()
        // The list must be set up before initViewModel, because the load callback and save() cast
        // the RecyclerView's adapter to ChannelGroupOrderAdapter.
        initListView()
        initViewModel()
        initSaveButton()
    }

    private fun initCloseBtn() {
        findViewById<ImageView>(R.id.btn_close_page)
            .setOnClickListener { finish() }
        findViewById<View>(R.id.btn_close_page).setAlphaOnTouch()
    }

    private fun initTitle() {
        // Group mode gets the group-sorting title and both channel modes share the channel-sorting
        // title.
        findViewById<TextView>(R.id.toolbar_title).text =
            if (orderType == ORDER_TYPE_GROUP)
                "分组排序"
            else
                "频道排序"
    }

    private fun initListView() {
        val adapter = ChannelGroupOrderAdapter(
            this,
            OnStartDragListener { }
        )

        val callback = object : SimpleItemTouchHelperCallback(adapter) {

            override fun isItemViewSwipeEnabled(): Boolean = false

            override fun isLongPressDragEnabled(): Boolean = true

            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean {
                // Dropping onto the title at position 0 is refused, so no item can move above the
                // first title. Titles lower in the list can be passed, which moves a channel into
                // another group.
                if (target is ChannelGroupOrderAdapter.TitleViewHolder) {
                    if (target.absoluteAdapterPosition == 0) {
                        // 如果是最上方，那么直接阻止
                        return false
                    }
                }
                // A block's rounded caps and spacing depend on an item's neighbours, so the rows
                // next to both ends of the move are redrawn. Example: moving 3 down to 4 refreshes
                // 2 and 5; moving 4 up to 3 refreshes 5 and 2. The bounds checks skip indices past
                // either end of the list.
                if (source.absoluteAdapterPosition < target.absoluteAdapterPosition) {
                    if (source.absoluteAdapterPosition - 1 >= 0)
                        adapter.notifyItemChanged(source.absoluteAdapterPosition - 1)
                    if (target.absoluteAdapterPosition + 1 <= adapter.itemCount - 1)
                        adapter.notifyItemChanged(target.absoluteAdapterPosition + 1)
                } else if (source.absoluteAdapterPosition > target.absoluteAdapterPosition) {
                    if (source.absoluteAdapterPosition + 1 <= adapter.itemCount - 1)
                        adapter.notifyItemChanged(source.absoluteAdapterPosition + 1)
                    if (target.absoluteAdapterPosition - 1 >= 0)
                        adapter.notifyItemChanged(target.absoluteAdapterPosition - 1)
                }
                adapter.moveItem(
                    source.absoluteAdapterPosition,
                    target.absoluteAdapterPosition,
                )
                // Returning true tells ItemTouchHelper the move was accepted.
                return true
            }
        }

        itemTouchHelper = ItemTouchHelper(callback)

        getRecyclerView().adapter = adapter
        getRecyclerView().layoutManager = LinearLayoutManager(this)

        getRecyclerView().addItemDecoration(object : RecyclerView.ItemDecoration() {

            // One Path is reset and reused for every shape drawn in onDraw.
            private val path = Path()

            private val paint = Paint().apply {
                isAntiAlias = true
                color = Color.parseColor("#f7f7f7")
            }

            // addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so indices 0..3 round only the top corners (6dp each).
            private val topRadii = FloatArray(8).apply {
                for (i in indices) {
                    if (i in 0..3) {
                        this[i] = DensityUtils.dp2pxFloat(AppContextHolder.getAppContext(), 6f)
                    }
                }
            }
            // Indices 4..7 round only the bottom corners, for the cap under a block's last item.
            private val bottomRadii = FloatArray(8).apply {
                for (i in indices) {
                    if (i in 4..7) {
                        this[i] = DensityUtils.dp2pxFloat(AppContextHolder.getAppContext(), 6f)
                    }
                }
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only items get spacing, never titles. An item with nothing or a title above it
                // opens a block and gets 8dp on top; one with nothing or a title below it closes a
                // block and gets 12dp underneath. Example: [T, I, I, T, I] gives the item at 1 top
                // space, the item at 2 bottom space, and the item at 4 both.
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter as ChannelGroupOrderAdapter
                if (adapter.getItem(position) is ChannelGroupOrderUiModel.ChannelGroupOrderItem) {
                    if (position == 0 ||
                        adapter.getItem(position - 1) is ChannelGroupOrderUiModel.ChannelGroupOrderTitle
                    ) {
                        outRect.top = DensityUtils.dp2px(view.context, 8f)
                    }
                    if (position == adapter.itemCount - 1 ||
                        adapter.getItem(position + 1) is ChannelGroupOrderUiModel.ChannelGroupOrderTitle
                    ) {
                        outRect.bottom = DensityUtils.dp2px(view.context, 12f)
                    }
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // Draws under the children: a grey rectangle behind every item, then a 4dp rounded
                // cap in the gap above the first item and below the last item of each block, so
                // every run of items reads as one rounded card.
                val count = parent.childCount
                for (i in 0 until count) {
                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)
                    val adapter = parent.adapter as ChannelGroupOrderAdapter
                    if (adapter.getItem(position) is ChannelGroupOrderUiModel.ChannelGroupOrderItem) {
                        path.reset()
                        // draw item background
                        path.addRect(
                            child.left.toFloat(),
                            child.top.toFloat(),
                            child.right.toFloat(),
                            child.bottom.toFloat(),
                            Path.Direction.CW
                        )
                        c.drawPath(path, paint)
                        // draw group 部分的圆角
                        if (position == 0 ||
                            adapter.getItem(position - 1) is ChannelGroupOrderUiModel.ChannelGroupOrderTitle
                        ) {
                            path.reset()
                            path.addRoundRect(
                                child.left.toFloat(),
                                child.top.toFloat() - DensityUtils.dp2px(child.context, 4f),
                                child.right.toFloat(),
                                child.top.toFloat(),
                                topRadii,
                                Path.Direction.CW
                            )
                            c.drawPath(path, paint)
                        }
                        if (position == adapter.itemCount - 1 ||
                            adapter.getItem(position + 1) is ChannelGroupOrderUiModel.ChannelGroupOrderTitle
                        ) {
                            path.reset()
                            path.addRoundRect(
                                child.left.toFloat(),
                                child.bottom.toFloat(),
                                child.right.toFloat(),
                                child.bottom.toFloat() + DensityUtils.dp2px(child.context, 4f),
                                bottomRadii,
                                Path.Direction.CW
                            )
                            c.drawPath(path, paint)
                        }
                    }
                }
            }
        })

        // Attached only after the adapter, layout manager and decoration are set.
        itemTouchHelper.attachToRecyclerView(getRecyclerView())
    }

    private fun initViewModel() {
        // Must be assigned before save() can run, because every save path calls serverViewModel.
        serverViewModel = ViewModelProvider(this)[ServerViewModel::class.java]

        loadChannelGroups()
    }

    private fun initSaveButton() {
        findViewById<TextView>(R.id.btn_save).setOnClickListener { save() }
        findViewById<View>(R.id.btn_save).setAlphaOnTouch()
    }

    private fun loadChannelGroups() {
        // A null reply is ignored, and the failure observer does nothing, so a failed load leaves
        // the list empty with no message.
        serverViewModel.getChannelGroupListWithChannels(
            serverId,
            this,
            Observer { if (it != null) renderGroups(it.list.orEmpty()) },
            Observer<ResponseResult<ListResult<ChannelGroupBean>>> { },
        )
    }

    private fun renderGroups(groups: List<ChannelGroupBean>) {
        when (orderType) {
            ORDER_TYPE_GROUP -> {
                // 排序分组
                fillGroupAndRender(groups)
            }
            ORDER_TYPE_VOICE -> {
                // 排序语音频道
                fillVoiceChannelItems(groups)
            }
            ORDER_TYPE_TEXT -> {
                // 排序文字频道
                fillTextChannelItems(groups)
            }
        }
    }

    /**
     * Each group adds a title followed by its channels with channel_type 1. A group with no such
     * channels still adds its title, so it is sent on save with an empty list.
     */
    private fun fillTextChannelItems(groups: List<ChannelGroupBean>) {
        val adapter = getRecyclerView().adapter as ChannelGroupOrderAdapter
        val items = ArrayList<ChannelGroupOrderUiModel>()
        groups.forEach { group ->
            items.add(
                ChannelGroupOrderUiModel.ChannelGroupOrderTitle(ChannelGroupOrderUiModel.ChannelGroupOrderType.GROUP, group.title, group.channel_group_id)
            )
            val channels = group.channel.orEmpty()
                .filter { it.channel_type == 1 }
            channels.forEach { channel ->
                items.add(
                    ChannelGroupOrderUiModel.ChannelGroupOrderItem(ChannelGroupOrderUiModel.ChannelGroupOrderType.TEXT_CHANNEL, channel.title, channel.channel_id)
                )
            }
        }
        adapter.replaceItems(items)
    }

    /**
     * Same layout as the text mode, but keeps channels whose channel_type is 2 or 4.
     */
    private fun fillVoiceChannelItems(groups: List<ChannelGroupBean>) {
        val adapter = getRecyclerView().adapter as ChannelGroupOrderAdapter
        val items = ArrayList<ChannelGroupOrderUiModel>()
        groups.forEach { group ->
            items.add(
                ChannelGroupOrderUiModel.ChannelGroupOrderTitle(ChannelGroupOrderUiModel.ChannelGroupOrderType.GROUP, group.title, group.channel_group_id)
            )
            val channels = group.channel.orEmpty()
                .filter { it.channel_type == 2 || it.channel_type == 4 }
            channels.forEach { channel ->
                items.add(
                    ChannelGroupOrderUiModel.ChannelGroupOrderItem(ChannelGroupOrderUiModel.ChannelGroupOrderType.VOICE_CHANNEL, channel.title, channel.channel_id)
                )
            }
        }
        adapter.replaceItems(items)
    }

    private fun fillGroupAndRender(groups: List<ChannelGroupBean>) {
        val adapter = getRecyclerView().adapter as ChannelGroupOrderAdapter
        fillGroupItems(groups, adapter)
    }

    /**
     * Groups become draggable items, not titles, so they all form one rounded block. The group
     * whose id is "<serverId>_undefined" (for example "42_undefined" when serverId is "42") is
     * left out of the list; saveGroupOrder puts it back first.
     */
    private fun fillGroupItems(
        groups: List<ChannelGroupBean>,
        adapter: ChannelGroupOrderAdapter,
    ) {
        val items = ArrayList<ChannelGroupOrderUiModel>()
        groups.forEach { group ->
            if (group.channel_group_id != "${serverId}_undefined") {
                items.add(
                    ChannelGroupOrderUiModel.ChannelGroupOrderItem(ChannelGroupOrderUiModel.ChannelGroupOrderType.GROUP, group.title, group.channel_group_id)
                )
            }
        }
        adapter.replaceItems(items)
    }

    private fun getRecyclerView(): RecyclerView {
        return orderListLazy
    }

    private fun save() {
        when (orderType) {
            ORDER_TYPE_GROUP -> {
                saveGroupOrder()
            }

            ORDER_TYPE_VOICE -> {
                saveVoiceOrder()
            }

            ORDER_TYPE_TEXT -> {
                saveTextOrder()
            }
        }
    }

    private fun saveTextOrder() {
        val adapter = getRecyclerView().adapter as ChannelGroupOrderAdapter
        val items = adapter.getItems()
        // Walks the flat list in display order. Each title starts a new list, and its bean is
        // created with that still-empty list; the items that follow are then added to the same
        // list object. Example: [T(g1), I(a), I(b), T(g2), I(c)] gives [g1:[a,b], g2:[c]]. Items
        // before the first title would go into the starting list, which is never sent.
        var lastGroup = ArrayList<SubChannelSortBean>()
        val sortedGroups = ArrayList<ChannelSortBean>()
        items.forEach {
            when (it) {
                is ChannelGroupOrderUiModel.ChannelGroupOrderItem -> {
                    lastGroup.add(SubChannelSortBean(it.id))
                }

                is ChannelGroupOrderUiModel.ChannelGroupOrderTitle -> {
                    lastGroup = ArrayList()
                    sortedGroups.add(ChannelSortBean(it.id, lastGroup))
                }
            }
        }
        serverViewModel.setChannelOrder(
            sortedGroups,
            "1",
            this,
            Observer<String> { finish() },
            Observer<ResponseResult<String>> {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            },
        )
    }

    private fun saveVoiceOrder() {
        val adapter = getRecyclerView().adapter as ChannelGroupOrderAdapter
        val items = adapter.getItems()
        // Groups the list the same way as saveTextOrder: each title opens a new list that collects
        // the items after it.
        var lastGroup = ArrayList<SubChannelSortBean>()
        val sortedGroups = ArrayList<ChannelSortBean>()
        items.forEach {
            when (it) {
                is ChannelGroupOrderUiModel.ChannelGroupOrderItem -> {
                    lastGroup.add(SubChannelSortBean(it.id))
                }

                is ChannelGroupOrderUiModel.ChannelGroupOrderTitle -> {
                    lastGroup = ArrayList()
                    sortedGroups.add(ChannelSortBean(it.id, lastGroup))
                }
            }
        }
        Log.d("ChannelOrderSettingsAct", "initSaveBtn: $sortedGroups")
        serverViewModel.setChannelOrder(
            sortedGroups,
            "2",
            this,
            Observer<String> { finish() },
            Observer<ResponseResult<String>> {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            },
        )
    }

    private fun saveGroupOrder() {
        val adapter = getRecyclerView().adapter as ChannelGroupOrderAdapter
        // 未分组没有分组 id，这里传入特定的
        val items = adapter.getItems()
        // The "<serverId>_undefined" group was left out of the list by fillGroupItems, so it is
        // put back at the front here and is always sent first, before the groups in their dragged
        // order.
        items.add(
            0, ChannelGroupOrderUiModel.ChannelGroupOrderItem(
                ChannelGroupOrderUiModel.ChannelGroupOrderType.GROUP, "未分组",
                "${serverId}_undefined"
            )
        )
        // In this mode every row is an item, so the null branch only drops titles.
        val sortBeans = items.mapNotNull {
            when (it) {
                is ChannelGroupOrderUiModel.ChannelGroupOrderItem -> {
                    ChannelGroupSortBean(it.id)
                }

                else -> {
                    null
                }
            }
        }
        serverViewModel.setChannelGroupOrder(
            sortBeans,
            this,
            Observer<String> { finish() },
            Observer<ResponseResult<String>> {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            },
        )
    }
}
