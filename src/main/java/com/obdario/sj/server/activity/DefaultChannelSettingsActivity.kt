/*
 * Lets the user pick a server's default text channel from a grouped list and hands the choice back
 * to the caller. The server id and the current default channel id come from the launch intent. The
 * channel groups are loaded through ServerViewModel and turned into ChannelGroupNode parents with
 * TextChannelItem children for DefaultChannelSettingListAdapter. An item decoration spaces out
 * each group's run of text channels and paints a rounded grey card behind it. On finish, whatever
 * the adapter reports as defaultChannel is returned as the activity result with its title and id.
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
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.server.channel.entity.TextChannelItem
import com.obdario.sj.server.settings.adapter.DefaultChannelSettingListAdapter
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.AppContextHolder
import unnamed.ChannelGroupNode
import unnamed.DensityUtils
import unnamed.setAlphaOnTouch

class DefaultChannelSettingsActivity : LoginStateActivity() {

    private lateinit var serverViewModel: ServerViewModel
    /**
     * Assigned in onCreate only after the extra has passed the null check; read when building
     * every group node and channel item.
     */
    lateinit var serverId: String
    /**
     * Holds an empty string when the extra is absent; compared with each channel_id to mark which
     * item is the default.
     */
    lateinit var defaultChannelId: String

    /**
     * Created with the activity rather than on load, so finish can query defaultChannel even if
     * the list never arrived.
     */
    private val channelAdapter: DefaultChannelSettingListAdapter =
        DefaultChannelSettingListAdapter()

    companion object {
        // Input keys stay private; only start and getStartIntent write them.
        private const val EXTRA_SERVER_ID = "DefaultChannelSettingsA.extra_server_id"
        private const val EXTRA_DEFAULT_CHANNEL_ID =
            "DefaultChannelSettingsA.extra_default_channel_id"

        // Output keys are public so the caller can read the chosen channel from the result intent.
        const val EXTRA_OUTPUT_CHANNEL_ID =
            "DefaultChannelSettingsA.extra_output_channel_id"
        const val EXTRA_OUTPUT_CHANNEL_TITLE =
            "DefaultChannelSettingsA.extra_output_channel_title"

        @JvmStatic
        fun start(context: Context, serverId: String, defaultChannelId: String) {
            val intent = Intent(context, DefaultChannelSettingsActivity::class.java)
            intent.putExtra(EXTRA_SERVER_ID, serverId)
            intent.putExtra(EXTRA_DEFAULT_CHANNEL_ID, defaultChannelId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun getStartIntent(context: Context, serverId: String, defaultChannelId: String): Intent {

            val intent = Intent(context, DefaultChannelSettingsActivity::class.java)
            intent.putExtra(EXTRA_SERVER_ID, serverId)
            intent.putExtra(EXTRA_DEFAULT_CHANNEL_ID, defaultChannelId)

            return intent
        }
    }

    override fun finish() {
        // RESULT_OK is set only when the adapter holds a default channel. It has to happen before
        // super.finish() for the result to reach the caller.
        channelAdapter.defaultChannel?.apply {
            setResult(
                RESULT_OK, Intent()
                    .putExtra(EXTRA_OUTPUT_CHANNEL_TITLE, title)
                    .putExtra(EXTRA_OUTPUT_CHANNEL_ID, channelId)
            )
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_channel_settings)

        // This local shadows the lateinit property and is copied into it once it is known to be
        // non-null.
        val serverId = intent.getStringExtra(EXTRA_SERVER_ID)
        defaultChannelId = intent.getStringExtra(EXTRA_DEFAULT_CHANNEL_ID) ?: ""

        // Without a server id only a toast is shown, and nothing else on the page is set up.
        if (serverId == null) {
            Toast.makeText(this, "server id is null", Toast.LENGTH_SHORT).show()
            return
        }

        this.serverId = serverId

        findViewById<ImageView>(R.id.btn_close_page).setOnClickListener { finish() }

        setAlphaOnTouch(
            findViewById(R.id.btn_close_page)
        )

        // Must run after serverId is assigned, because loading the groups reads it.
        initViewModel()
    }

    private fun initViewModel() {
        serverViewModel = ViewModelProvider(this)[ServerViewModel::class.java]
        loadChannelGroups()
    }

    private fun loadChannelGroups() {
        // A null result is ignored and a null list is shown as empty. The error observer shows
        // a toast, so a failed load is reported to the user.
        serverViewModel.getChannelGroupListWithChannels(serverId, this@DefaultChannelSettingsActivity, Observer { result ->
            result?.let { showChannelGroups(it.list ?: emptyList()) }
        }, Observer<ResponseResult<ListResult<ChannelGroupBean>>> {
            Toast.makeText(this@DefaultChannelSettingsActivity, "failed to load channel list", Toast.LENGTH_SHORT).show()
        })
    }

    private fun showChannelGroups(channelGroupList: List<ChannelGroupBean>) {
        // Sets the adapter and layout manager, then adds the decoration on every call.
        findViewById<RecyclerView>(R.id.channel_list).apply {
            adapter = channelAdapter
            layoutManager = LinearLayoutManager(this@DefaultChannelSettingsActivity)

            // Draws a light background behind text channels, rounded above the first and below the last of each group
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val path = Path()
                private val paint = Paint().apply {
                    isAntiAlias = true
                    color = Color.parseColor("#f7f7f7")
                }

                // Path radii are x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. So indices 0-3 round only the top corners and 4-7 only the
                // bottom ones.
                private val topRadii: FloatArray = FloatArray(8) { 0F }

                private val bottomRadii: FloatArray = FloatArray(8) { 0F }

                init {
                    for (i in 0..3) {
                        topRadii[i] = DensityUtils.dpToPx(AppContextHolder.context, 6F).toFloat()
                    }

                    for (i in 4..7) {
                        bottomRadii[i] = DensityUtils.dpToPx(AppContextHolder.context, 6F).toFloat()
                    }
                }
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val childAdapterPosition = parent.getChildAdapterPosition(view)

                    val adapter = parent.adapter as DefaultChannelSettingListAdapter

                    val item = adapter.getItemOrNull(childAdapterPosition)

                    // Only text channels get offsets. The first channel after a group header gets
                    // 8dp above it, and the last one before the next header or the list end gets
                    // 12dp below. This leaves room for the 4dp rounded caps drawn in onDraw.
                    if (item is TextChannelItem) {
                        if (adapter.getItem(childAdapterPosition - 1) is ChannelGroupNode) {
                            outRect.top = DensityUtils.dpToPx(view.context, 8F)
                        }

                        // This is true for the final row of the list, or when the next row is a
                        // group header, so it marks the last channel of a group.
                        if (childAdapterPosition == adapter.itemCount - 1 ||
                            adapter.getItem(childAdapterPosition + 1) is ChannelGroupNode
                        ) {
                            outRect.bottom = DensityUtils.dpToPx(view.context, 12F)
                        }
                    }
                }

                override fun onDraw(
                    canvas: Canvas,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.onDraw(canvas, parent, state)
                    // Walks only attached children, so only visible rows are painted. onDraw runs
                    // before the children draw, which puts the grey behind them.
                    for (i in 0 until parent.childCount) {
                        val view = parent.getChildAt(i)
                        val childAdapterPosition = parent.getChildAdapterPosition(view)

                        val adapter = parent.adapter as DefaultChannelSettingListAdapter
                        val item = adapter.getItemOrNull(childAdapterPosition)

                        if (item !is TextChannelItem) {
                            continue
                        }

                        // The one Path is reused for every shape, so it is reset each time.
                        path.reset()
                        // Fills the row's full bounds, so consecutive channels merge into one
                        // block with no seams.
                        path.addRect(
                            view.left.toFloat(),
                            view.top.toFloat(),
                            view.right.toFloat(),
                            view.bottom.toFloat(),
                            Path.Direction.CW
                        )
                        canvas.drawPath(path, paint)

                        // Adds a 4dp strip with rounded top corners above a group's first channel,
                        // inside its 8dp top offset.
                        if (adapter.getItem(childAdapterPosition - 1) is ChannelGroupNode) {
                            path.reset()
                            path.addRoundRect(
                                view.left.toFloat(),
                                view.top.toFloat() - DensityUtils.dpToPx(view.context, 4f),
                                view.right.toFloat(),
                                view.top.toFloat(),
                                topRadii,
                                Path.Direction.CW
                            )
                            canvas.drawPath(path, paint)
                        }

                        // Adds the matching 4dp rounded strip below a group's last channel, inside
                        // its 12dp bottom offset, leaving 8dp of gap.
                        if (childAdapterPosition == adapter.itemCount - 1 || adapter.getItem(
                                childAdapterPosition + 1 ) is ChannelGroupNode
                        ) {
                            path.reset()
                            path.addRoundRect(
                                view.left.toFloat(),
                                view.bottom.toFloat(),
                                view.right.toFloat(),
                                view.bottom.toFloat() + DensityUtils.dpToPx(view.context, 4f),
                                bottomRadii,
                                Path.Direction.CW
                            )
                            canvas.drawPath(path, paint)
                        }

                    }
                }
            })
        }

        // Each group becomes a node whose children are its type-1 channels. A group whose channel
        // list is null, or has no type-1 entries, is dropped by the filter below.
        val channelGroupNodeList = channelGroupList.map {
            val groupId = it.channel_group_id
            // only channels of type 1 become text channel items
            val textChannelItems: List<TextChannelItem>? = it.channel?.filter { cit ->
                cit.channel_type == 1
            }?.map { tc ->
                TextChannelItem().apply {
                    serverId = this@DefaultChannelSettingsActivity.serverId
                    this.groupId = groupId
                    this.title = tc.title
                    this.channelId = tc.channel_id
                    // Only the channel whose id equals defaultChannelId is flagged 1. For example,
                    // with defaultChannelId "c2", channels c1 and c2 get 0 and 1.
                    this.isDefaultChannel =
                        if (tc.channel_id == defaultChannelId) {
                            1
                        } else {
                            0
                        }
                    this.channelType = tc.channel_type
                    this.originData = tc
                }
            }

            ChannelGroupNode(it.title, textChannelItems?.toMutableList<BaseNode>()).apply {
                serverId = this@DefaultChannelSettingsActivity.serverId
                this.groupId = groupId
                // Only a group flagged isDefaultGroup starts expanded; all others start collapsed.
                isExpanded = it.isDefaultGroup
            }
        }.filter {
            // For example, a group with one type-1 and one type-2 channel is kept with one child,
            // while a group with only type-2 channels is removed.
            it.childNode?.isNotEmpty() == true
        }

        // setNewInstance replaces the adapter's whole data list with the new tree.
        channelAdapter.setNewInstance(channelGroupNodeList.toMutableList<BaseNode>())
    }
}
