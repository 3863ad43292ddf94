/*
 * Shows the signed-in user's server list and shares content from the launching intent into the
 * channel the user taps. onCreate fills an InviteServerAdapter with one collapsed ServerGroupItem
 * per server from serverViewModel.fetchServerList, and reports a list-shown event. A channel tap
 * runs shareToServer, which reads ZM_SHARE_TYPE from the intent extras and checks that the extras
 * that type needs are present. It then asks memberViewModel for the user's member profile in that
 * server and hands the result to a new ServerShareObserver, or to ShareErrorObserver on error. The
 * observer calls back into sendLinkMessage or sendMediaMessage, or downloads a combine payload,
 * and it reads shareExtras and mLink from this activity.
 */
package com.obdario.sj.server.activity

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.UserInServer
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.common.EventKey
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.data.PushDataBean
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.server.invitation.adapter.InviteServerAdapter
import com.obdario.sj.viewmodel.ServerMemberViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.ImApi
import unnamed.JsonUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import unnamed.MessageCardConverter
import unnamed.ServerGroupItem
import unnamed.ServerRepositoryManager
import unnamed.ShareClickListener
import unnamed.StatusBarUtils
import unnamed.UserInfoHolder
import unnamed.UserManager

class InviteServerActivity : LoginStateActivity() {
    val serverViewModel by lazy { ViewModelProvider(this).get(ServerViewModel::class.java) }
    val memberViewModel by lazy { ViewModelProvider(this).get(ServerMemberViewModel::class.java) }
    /**
     * Falls back to a fixed default link when the extra is absent. The value is sent as the text
     * and push content of link shares, and as the link inside combine messages.
     */
    val mLink by lazy { intent.getStringExtra("ZM_SHARE_LINK") ?: "https://share.example/" }
    /**
     * Null when the intent has no extras. Every share-type lookup then yields null, which matches
     * no branch in ServerShareObserver, so nothing is sent.
     */
    val shareExtras by lazy { intent.extras }
    val adapter by lazy {
        InviteServerAdapter(object : ShareClickListener {

            // Starts the share first and then reports the click. The attr, dataName and dataId
            // values come from the launching URI's query parameters and are null when the intent
            // has no data URI.
            override fun onChannelClick(v: View, bean: ChannelBean) {
                shareToServer(bean)
                Analytics.event(EventKey.zmsj_share_pop).let {
                    it.action("world_list_click")
                    it.target("channel")
                    it.attr(intent?.data?.getQueryParameter("arrt"))

                    it.dataName(intent?.data?.getQueryParameter("data_name"))
                    it.dataId(intent?.data?.getQueryParameter("data_id"))
                    it.report()
                }
            }

            // Only reports the click; it sends nothing.
            override fun onWorldClick(v: View, item: BaseNode) {
                Analytics.event(EventKey.zmsj_share_pop).let {
                    it.action("world_list_click")
                    it.target("world")
                    it.attr(intent?.data?.getQueryParameter("arrt"))

                    it.dataName(intent?.data?.getQueryParameter("data_name"))
                    it.dataId(intent?.data?.getQueryParameter("data_id"))
                    it.report()
                }
            }
        })
    }

    /**
     * Does nothing when no user is signed in. The send itself is deferred until the member lookup
     * answers.
     */
    fun shareToServer(bean: ChannelBean) {
        val userInfo = UserManager.currentUser()
        if (userInfo != null) {
            // Missing key gives 1, the link share; missing extras give null.
            val shareType = shareExtras?.getInt("ZM_SHARE_TYPE", 1)
            val userRoles =
                ServerRepositoryManager.getOrCreateRepository(bean.server_id)
                    .member.observeRoles(userInfo.uid).value

            var mediaFileBean: MediaFileBean? = null
            // Types 2 and 3 need media JSON. If it is missing or fails to parse, the method
            // returns silently, with no toast and no lookup.
            if (shareType == 2 || shareType == 3) {
                val mediaMsg = shareExtras?.getString("ZM_SHARE_MEDIA_MSG_EXTRA") ?: return
                mediaFileBean = JsonUtils.fromJson(mediaMsg, MediaFileBean::class.java) ?: return
            }
            var combineData = ""
            // Type 4 needs the combine data address; for every other type combineData stays empty.
            if (shareType == 4) {
                combineData = shareExtras?.getString("ZM_SHARE_COMBINE_DATA") ?: return
            }

            // currentUid() must be non-null here or the !! throws. A fresh observer per tap
            // captures this channel, user, media and combine data; the error observer is one
            // shared instance.
            memberViewModel?.getUserInfo(
                bean.server_id, UserInfoHolder.currentUid()!!,
                this,
                ServerShareObserver(this, bean, userInfo, mediaFileBean, combineData),
                ShareErrorObserver.instance
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightMode(this, true)
        setContentView(R.layout.activity_invite_server)

        findViewById<ImageView>(R.id.toolbar_back).let {
            it.setImageResource(R.drawable.common_titlebar_close_black)
            it.setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.toolbar_title).let {
            it.text = getString(R.string.invite_friend_title)
        }
        findViewById<RecyclerView>(R.id.recycler).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            // Extra spacing around the list ends and between consecutive server nodes
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // A view that is no longer bound reports -1 and gets no offsets.
                    val position = parent.getChildAdapterPosition(view)
                    if (position == -1) return
                    // The first row gets 8dp on top and the last row 44dp below, so the list ends
                    // clear of the screen edges.
                    if (position == 0) {
                        outRect.top = DensityUtils.dp2px(8f)
                    }
                    if (position == adapter.data.size - 1) {
                        outRect.bottom = DensityUtils.dp2px(44f)
                    }
                    Log.d("TAG", "getItemOffsets: $position")
                    val item = adapter.getItem(position)
                    // A server row that is not last gets 4dp below, and 8dp above when the row
                    // before it is not a server row. For [S0, C, S1], S0 gets top 8 and bottom 4,
                    // and S1 gets top 8 and bottom 44, because the last-row check skips the 4dp.
                    if (item is ServerGroupItem) {
                        if (position < adapter.data.size - 1) {
                            outRect.bottom = DensityUtils.dp2px(4f)
                        }
                        if (position > 0 && adapter.getItem(position - 1) !is ServerGroupItem) {
                            outRect.top = DensityUtils.dp2px(8f)
                        }
                    }
                }
            })
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Replaces the whole list on each result, wrapping each server with its index and starting
        // it collapsed.
        serverViewModel.fetchServerList {
            adapter.setList(it.mapIndexed { index, bean ->
                ServerGroupItem(bean, index).apply {
                    isExpanded = false
                }
            })
        }

        Analytics.event(EventKey.zmsj_share_pop).let {
            it.action("world_list_show")
            it.attr(intent?.data?.getQueryParameter("arrt"))

            it.dataName(intent?.data?.getQueryParameter("data_name"))
            it.dataId(intent?.data?.getQueryParameter("data_id"))
            it.report()
        }
    }

    /**
     * The display name is the member's show_name when it is non-empty, otherwise the account
     * nickname. Only status 1 is reported as a share success; other statuses pass silently.
     */
    fun sendMediaMessage(
        it: ChannelBean, mediaFileBean: MediaFileBean, userInfo: UserInfo,
        userInServer: UserInServer?
    ) {
        val userInfo2 = MessageCardConverter.buildRcUserInfo(
            userInfo.uid,
            if (userInServer?.show_name.isNullOrEmpty()) userInfo.nickname else userInServer?.show_name,
            userInfo.icon
        )
        ImApi.sendMultiMediaMessage2(
            3,
            it.server_id,
            it.channel_id,
            mutableListOf(mediaFileBean),
            userInfo2,
            userInServer?.role
        ) { status, info, msg, code, errorMsg ->
            if (status == 1) {
                Analytics.event(EventKey.zmsj_share_pop).let {
                    it.action("share_success")
                    it.target("world")
                    it.attr(intent?.data?.getQueryParameter("arrt"))

                    it.dataName(intent?.data?.getQueryParameter("data_name"))
                    it.dataId(intent?.data?.getQueryParameter("data_id"))
                    it.report()
                }
            }
        }
        // The toast and finish run as soon as the send starts, before its result, so the result
        // callback fires after the activity has closed.
        Toast.makeText(this, "发送中...", Toast.LENGTH_SHORT).show()
        finish()
    }

    fun sendLinkMessage(
        it: ChannelBean,
        userInfo: UserInfo,
        userInServer: UserInServer?
    ) {
        // Reads the lazy link once for the text and the push data.
        val mLink = mLink
        val userInfo2 = MessageCardConverter.buildRcUserInfo(
            userInfo.uid,
            if (userInServer?.show_name.isNullOrEmpty()) userInfo.nickname else userInServer?.show_name,
            userInfo.icon
        )
        // The extra carries only the member's first role, and null when the member has no roles or
        // no profile.
        val extra = JsonUtils.toJson(
            MessageContentExtra(
                null,
                emptyList(), userInServer?.role?.firstOrNull(), null
            )
        )
        ImApi.sendTextMessage2(
            3,
            it.server_id,
            it.channel_id,
            mLink,
            userInfo2,
            null,
            extra,
            PushDataBean(
                it.server_id,
                it.channel_group_id,
                it.channel_id,
                userInfo.uid,
                userInfo.nickname,
                mLink,
                3
            ),
        ) { status, info, msg, code ->
            if (status == 1) {
                Analytics.event(EventKey.zmsj_share_pop).let {
                    it.action("share_success")
                    it.target("world")
                    it.attr(intent?.data?.getQueryParameter("arrt"))
                    it.dataName(intent?.data?.getQueryParameter("data_name"))
                    it.dataId(intent?.data?.getQueryParameter("data_id"))
                    it.report()
                }
            }
        }
        Toast.makeText(this, "发送中...", Toast.LENGTH_SHORT).show()
        finish()
    }
}
