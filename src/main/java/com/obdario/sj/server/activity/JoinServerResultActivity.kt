/*
 * Shows a server's public preview with its name, icon, cover, channels, members and introduction,
 * and lets the user join it. onCreate picks where the data comes from. An invite code comes with a
 * server bean already encoded as JSON, so it is shown at once. Otherwise a server id is taken from
 * a deep link, an extra or the jump parameters, and ServerViewModel fetches the server.
 * showSuccess and showFailure switch between two layouts. joinGroup joins through InviteViewModel
 * or ServerViewModel, and the callbacks hand off to MainActivity or report the error, reading the
 * serverBean and jumpChannelParams that onCreate stored.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.decoration.GridSpacingItemDecoration
import com.obdario.sj.deeplink.JumpChannelParams
import com.obdario.sj.viewmodel.InviteViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.TextFlowLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtils
import unnamed.ErrorMessages
import com.bumptech.glide.Glide
import unnamed.JsonUtils
import unnamed.PushChannelManager
import com.bumptech.glide.request.RequestOptions
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class JoinServerResultActivity : LoginStateActivity() {

    /**
     * The starters below each set a different extra, and onCreate checks them in a fixed order:
     * first the invite code, then the deep link, data id and jump parameters.
     */
    companion object {
        private const val EXTRA_SERVER_BEAN = "JoinGroupResultActivity.extra_server_bean"
        private const val EXTRA_INVITE_CODE = "JoinGroupResultActivity.extra_invite_code"
        private const val EXTRA_DATA_ID = "JoinGroupResultActivity.extra_data_id"
        private const val EXTRA_JUMP_CHANNEL_PARAM = "JoinGroupResultActivity.extra_jump_channel_param"
        private const val TAG = "JoinGroupResultActivity"

        @JvmStatic
        fun startWithServerId(context: Context, serverId: String?) {
            val intent = Intent(context, JoinServerResultActivity::class.java)
                .putExtra(EXTRA_DATA_ID, serverId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithServerIdAndJump(context: Context, jumpChannelParams: JumpChannelParams) {
            val intent = Intent(context, JoinServerResultActivity::class.java)
                .putExtra(EXTRA_JUMP_CHANNEL_PARAM, jumpChannelParams)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithInviteCode(context: Context, serverBean: ServerBean?, inviteCode: String) {
            val intent = Intent(context, JoinServerResultActivity::class.java)
                .putExtra(EXTRA_SERVER_BEAN, JsonUtils.toJson(serverBean))
                .putExtra(EXTRA_INVITE_CODE, inviteCode)
            context.startActivity(intent)
        }
    }

    private var loadServerProgress: ProgressBar? = null
    private var closePageButton: ImageView? = null
    private var closeButton: TextView? = null
    private var joinGroupButton: TextView? = null
    private var joinGroupProgress: ProgressBar? = null
    private var channelTitle: TextView? = null
    private var channelList: TextFlowLayout? = null
    private var memberTitle: TextView? = null
    private var memberList: RecyclerView? = null
    private var groupName: TextView? = null
    private var groupIcon: ImageView? = null
    private var groupThumb: ImageView? = null
    private var introduceText: TextView? = null

    private var inviteViewModel: InviteViewModel? = null
    private var serverViewModel: ServerViewModel? = null

    /**
     * Set once per load, either parsed in onCreate or taken from the fetch observer. showSuccess
     * and joinGroup assume it is non-null by the time they run.
     */
    private var serverBean: ServerBean? = null
    /**
     * When present, the page joins on its own as soon as it renders, and after joining it
     * navigates to the channel these parameters name.
     */
    private var jumpChannelParams: JumpChannelParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_group_result)
        StatusBarUtils.setTransparent(this)
        inviteViewModel = ViewModelProvider(this).get(InviteViewModel::class.java)
        serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
        // Sizes the spacer to the status bar height, so content placed under the transparent
        // status bar starts below it.
        findViewById<View>(R.id.status_bar_view).layoutParams.height = StatusBarUtils.getStatusBarHeight(this)

        loadServerProgress = findViewById(R.id.load_server)
        joinGroupProgress = findViewById(R.id.join_group)
        closePageButton = findViewById(R.id.btn_close_page)
        closeButton = findViewById(R.id.btn_close)
        joinGroupButton = findViewById(R.id.btn_join_group)
        channelTitle = findViewById(R.id.title_channel)
        memberTitle = findViewById(R.id.title_member)
        groupName = findViewById(R.id.group_name)
        groupIcon = findViewById(R.id.img_group_icon)
        groupThumb = findViewById(R.id.group_thumb)
        introduceText = findViewById(R.id.des_introduce)

        closePageButton?.setOnClickListener { finish() }
        findViewById<View>(R.id.btn_close_page).setAlphaOnTouch()
        // Touch feedback only; the join button's click listener is set later by showSuccess, and
        // only for join status 0.
        setColorFilterOnTouches(findViewById(R.id.btn_join_group), findViewById(R.id.btn_close))

        val inviteCode = intent.getStringExtra(EXTRA_INVITE_CODE)
        val serverBeanStr = intent.getStringExtra(EXTRA_SERVER_BEAN)
        // The safe cast gives null when the extra is missing or has another type, so later checks
        // treat it as absent.
        jumpChannelParams = intent?.getSerializableExtra(EXTRA_JUMP_CHANNEL_PARAM) as? JumpChannelParams
        // The invite-code path trusts the bundled bean and never fetches. A null parse result goes
        // straight to the failure page, and the return skips the server-id lookup below.
        if (null != inviteCode) {
            serverBean = JsonUtils.fromJson(serverBeanStr, ServerBean::class.java)
            if (null != serverBean) {
                showSuccess(inviteCode)
            } else {
                showFailure()
            }
            return
        }

        val dataId = intent.getStringExtra(EXTRA_DATA_ID)
        // A deep link's query parameter takes the place of the extra
        val uri: Uri? = intent?.data
        // A present URI always wins over dataId, even if it has no serverId parameter. Then the
        // elvis falls through to jumpChannelParams, not to dataId. Example: a URI without serverId
        // plus dataId "42" resolves to jumpChannelParams?.serverId, not "42".
        val serverId = (if (uri != null) uri.getQueryParameter("serverId") else dataId)
            ?: jumpChannelParams?.serverId
        if (serverId.isNullOrBlank()) {
            showFailure()
            return
        }
        loadServerProgress?.visibility = View.VISIBLE
        // Both observers end in a page state. Data that is null counts as failure, just like the
        // error observer. inviteCode is null on this path, so a later join uses joinServer.
        serverViewModel?.getServerPublicHomePage(
            "",
            serverId,
            this,
            Observer { data ->
                Log.d(TAG, "checkLink: $data")
                serverBean = data
                if (null == serverBean) {
                    showFailure()
                } else {
                    showSuccess(inviteCode)
                }
            },
            Observer { data ->
                Log.d(TAG, "checkLink: $data")
                showFailure()
            }
        )
    }

    private fun showFailure() {
        loadServerProgress?.visibility = View.GONE
        findViewById<View>(R.id.layout_res_success).visibility = View.GONE
        findViewById<View>(R.id.layout_res_fail).visibility = View.VISIBLE
        closePageButton?.setImageResource(R.drawable.common_titlebar_close_black)
        StatusBarUtils.setLightStatusBar(window, true)
        closeButton?.setOnClickListener { finish() }
    }

    private fun showSuccess(inviteCode: String?) {
        // Join status 1 starts navigation to a channel at once. The page below still renders,
        // because the method does not return here.
        if (serverBean!!.join == 1) {
            serverBean?.run {
                // Takes the first channel, or null when the list is null or empty. invite_channel
                // is preferred over it. Example: invite_channel null and channels [A, B] give A's
                // group id and channel id.
                val channel = if (channel.isNullOrEmpty()) null else channel!![0]
                val inviteChnnl = invite_channel
                MainActivity.startNavigateToChannel(
                    this@JoinServerResultActivity,
                    server_id,
                    (inviteChnnl ?: channel)?.channel_group_id,
                    (inviteChnnl ?: channel)?.channel_id
                )
            }
        }
        loadServerProgress?.visibility = View.GONE
        findViewById<View>(R.id.layout_res_success).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_res_fail).visibility = View.GONE
        // On success the close icon becomes a back icon with a white shadow and the status bar is
        // not light, the reverse of showFailure.
        closePageButton?.setImageResource(R.drawable.common_titlebar_back_white_shadow)
        StatusBarUtils.setLightStatusBar(window, false)
        groupName?.text = serverBean?.title
        groupIcon?.run {
            Glide.with(this@JoinServerResultActivity)
                .load(serverBean?.icon)
                .placeholder(R.drawable.bg_group_icon_c9)
                .error(R.drawable.bg_group_icon_c9)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(DensityUtils.dp2px(context, 28f))
                    )
                )
                .into(this)
        }
        groupThumb?.run {
            Glide.with(this@JoinServerResultActivity)
                .load(serverBean?.cover?.firstOrNull()?.img)
                .placeholder(R.drawable.group_info_bg_none)
                .error(R.drawable.group_info_bg_none)
                .into(this)
        }

        // Both titles start with a count of 0. The channel title is replaced below only when the
        // bean has a channel list.
        channelTitle?.text = String.format(
            getString(R.string.group_join_group_res_title_channel),
            0
        )
        memberTitle?.text = String.format(
            getString(R.string.group_join_group_res_title_member),
            0
        )

        channelList = findViewById<TextFlowLayout>(R.id.channel_list).apply {
            serverBean?.channel?.let { channels ->
                setData(channels.map {
                    TextFlowLayout.TextItem(
                        it.title, when (it.channel_type) {
                            1 -> R.drawable.add_channel_pop_text
                            2 -> R.drawable.add_channel_pop_voice
                            else -> -1
                        }
                    )
                })
                // The title shows channel_num from the server, not the size of the channel list
                // shown.
                channelTitle?.text = String.format(
                    getString(R.string.group_join_group_res_title_channel),
                    serverBean!!.channel_num
                )
            }
        }
        memberList = findViewById<RecyclerView>(R.id.member_list).apply {
            layoutManager = GridLayoutManager(this@JoinServerResultActivity, 5)
            // Shows at most the first 10 users. Example: 14 users show 10, 3 show all 3, and a
            // null user list gives an empty grid.
            val list = serverBean?.user?.subList(0, serverBean!!.user!!.size.coerceAtMost(10)) ?: emptyList()
            // The title uses the server's user_num total, which can exceed the number of avatars
            // shown.
            memberTitle?.text = String.format(
                getString(R.string.group_join_group_res_title_member),
                serverBean?.user_num
            )
            adapter = MemberAdapter(list)
            addItemDecoration(GridSpacingItemDecoration(5, 0, false))
        }

        introduceText?.text = serverBean?.introduction ?: getString(R.string.group_join_group_res_default_introduce)
        // Only status 0 enables the button and attaches joinGroup. Statuses 2 and 3 show their own
        // text and disable it. Any other value leaves the button as the layout defines it.
        when (serverBean?.join) {
            0 -> {
                joinGroupButton?.text = getString(R.string.group_join_group_res_join_btn_status_0)
                joinGroupButton?.isEnabled = true
                joinGroupButton?.setOnClickListener { joinGroup(inviteCode) }
            }
            2 -> {
                joinGroupButton?.text = getString(R.string.group_join_group_res_join_btn_status_2)
                joinGroupButton?.isEnabled = false
            }
            3 -> {
                joinGroupButton?.text = getString(R.string.group_join_group_res_join_btn_status_3)
                joinGroupButton?.isEnabled = false
            }
        }
        // With jump parameters the join fires at once, without a tap and without the invite code,
        // so it always goes through joinServer.
        if (jumpChannelParams != null) joinGroup(null)
    }

    private fun joinGroup(inviteCode: String?) {
        joinGroupProgress?.visibility = View.VISIBLE
        // A null or blank code uses a direct join by server id; anything else goes through the
        // invite endpoint. Both share the same two callbacks.
        if (inviteCode.isNullOrBlank()) {
            serverViewModel?.joinServer(
                jumpChannelParams?.serverId ?: serverBean!!.server_id,
                this,
                Observer(createServerCallback()),
                Observer(createResponseCallback())
            )
        } else {
            inviteViewModel?.inviteJoinServer(
                inviteCode,
                this,
                Observer(createServerCallback()),
                Observer(createResponseCallback())
            )
        }
    }

    /**
     * 加入服务器回调
     */
    private fun createServerCallback(): (ServerBean?) -> Unit {
        // The server returned in t is only logged. Navigation reads the serverBean loaded before
        // the join, and if that is null it only hides the progress bar.
        return { t: ServerBean? ->
            Log.d("JoinGroupResultActivity", "onCreate: data = ${t?.server_id}")
            joinGroupProgress?.visibility = View.GONE
            serverBean?.run {
                // The jump-parameter branch navigates with its group id, channel id and channel
                // type. The branch after the elvis picks a default channel, the same way
                // showSuccess does for status 1.
                jumpChannelParams?.run {
                    MainActivity.startNavigateToChannel(
                        this@JoinServerResultActivity,
                        server_id,
                        groupId,
                        channelId,
                        channelType
                    )
                } ?: run {
                    // Before navigating, it passes the server id and the bean's channel list, when
                    // not null, to PushChannelManager.setNoDisturbForChannels.
                    channel?.run { PushChannelManager.setNoDisturbForChannels(server_id, this) }
                    val channel = if (channel.isNullOrEmpty()) null else channel!![0]
                    val inviteChnnl = invite_channel
                    MainActivity.startNavigateToChannel(
                        this@JoinServerResultActivity,
                        server_id,
                        (inviteChnnl ?: channel)?.channel_group_id,
                        (inviteChnnl ?: channel)?.channel_id
                    )
                }
            }
        }
    }

    /**
     * 加入服务器返回异常回调
     */
    private fun createResponseCallback(): (ResponseResult<ServerBean>) -> Unit {
        return {
            Log.d("JoinGroupResultActivity", "onCreate: data = $it")
            joinGroupProgress?.visibility = View.GONE
            // This code gets the same disabled label as join status 2 instead of a toast. Every
            // other code shows a short toast built by ErrorMessages from msg and code.
            if (it.code == 201006) {
                joinGroupButton?.text = getString(R.string.group_join_group_res_join_btn_status_2)
                joinGroupButton?.isEnabled = false
            } else {
                Toast.makeText(
                    this@JoinServerResultActivity,
                    ErrorMessages.getMessage(it.msg, it.code),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Binds one member cell: avatar through Glide with a color placeholder, display name, and a
     * tips label.
     */
    private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: ImageView = itemView.findViewById(R.id.member_avatar)
        private val nameText: TextView = itemView.findViewById(R.id.member_name)
        private val tipsText: TextView = itemView.findViewById(R.id.tips)

        fun bind(data: UserBean) {
            Glide.with(itemView.context)
                .load(data.icon)
                .placeholder(R.color.C9)
                .error(R.color.C9)
                .into(avatar)
            nameText.text = data.show_name
            // The tips label is shown only for the user whose creator flag is 1.
            tipsText.visibility = if (data.creator == 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Plain adapter over the already trimmed user list, with no view types and no diffing.
     */
    private class MemberAdapter(private val users: List<UserBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return users.size.coerceAtMost(12)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MemberViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_join_result_server_member,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever builds MemberViewHolder.
            users[position].run { (holder as MemberViewHolder).bind(this) }
        }
    }
}
