/*
 * Shows the members of one server in a list. A header adapter carrying member and online counts
 * and server details is placed above a paged member adapter. The server id comes from the local
 * cache when the view is created, and later from ServerSwitchBus. Each selection moves the server
 * LiveData observer to the new server and sends a SwitchServer action to the member ViewModel,
 * which drives the flows collected in bindData. The invite button chains three steps: fetch an
 * invite link, load the server's public home page for share details, then read two database counts
 * on IO before showing the share dialog on the main thread.
 */
package com.obdario.sj.server.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.server.member.adapter.MemberHeaderAdapter
import com.obdario.sj.server.member.adapter.ServerMemberAdapter
import com.obdario.sj.viewmodel.InviteViewModel
import com.obdario.sj.viewmodel.ServerMemberViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.BottomShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import unnamed.ServerLocalCache
import unnamed.ServerMemberRefresher
import unnamed.ServerSwitchBus
import unnamed.ShareIntentHelper
import unnamed.ShareParams
import unnamed.UserManager

class ServerMembersFragment : BaseFragment() {

    companion object {
        private const val TAG = "ServerMembersFragment"
    }

    private val bindingHelper = ServerMemberRefresher(this)
    private val memberViewModel: ServerMemberViewModel by viewModels()
    private val serverViewModel: ServerViewModel by viewModels()
    private val memberAdapter = ServerMemberAdapter()
    private val headerAdapter = MemberHeaderAdapter()
    private lateinit var mRcView: RecyclerView
    private lateinit var mBtnInvitation: View

    /**
     * LiveData for the currently selected server, kept so its observer can be detached before the
     * next server is observed.
     */
    private var serverLiveData: LiveData<ServerBean?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_server_members, container, false)
    }

    /**
     * initViews runs first because selectServer and the bus callback use mRcView and the adapters.
     * initData then registers the observers before loadInitialData issues the first selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData(memberViewModel.actionHandler)
        loadInitialData()
    }

    private fun loadInitialData() {
        // The comparison with false means a null result skips the cached selection just as true
        // does. A blank or null cached id is also skipped.
        if (ServerLocalCache.getVisitPrivateChat() == false) {
            ServerLocalCache.currentServerId?.takeIf { it.isNotBlank() }?.let {
                selectServer(it, memberViewModel.actionHandler)
            }
        }
    }

    private fun observeServerId(oo: (ServerMemberViewModel.Action.SwitchServer) -> Unit) {
        ServerSwitchBus.observe(viewLifecycleOwner) {
            if (it != null) {
                selectServer(it, oo)
                // Each switch resets the list to its top, so the new server's header row is in
                // view.
                mRcView.layoutManager?.scrollToPosition(0)
            }
        }
    }

    private fun bindData() {
        viewLifecycleOwner.lifecycleScope.launch {
            memberViewModel.memberCount.collect {
                headerAdapter.setMemberCount(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            memberViewModel.onlineCount.collect {
                headerAdapter.setOnlineCount(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a submitData call still in progress when a newer value
            // arrives, so only the latest member data is applied.
            memberViewModel.membersFlow.collectLatest(memberAdapter::submitData)
        }
    }
    private fun initViews(view: View) {
        val rv = view.findViewById<RecyclerView>(R.id.server_member_list)
        // The header adapter is listed first, so its rows come before every member row in the
        // combined list.
        rv.adapter = ConcatAdapter(headerAdapter, memberAdapter)
        rv.layoutManager = LinearLayoutManager(rv.context)
        (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mRcView = rv

        mBtnInvitation = view.findViewById(R.id.server_member_list_bottom_btn)
        mBtnInvitation.setOnClickListener {
            // Disabled to stop repeat invite requests. It is re-enabled 300 ms after the share
            // dialog is built, or at once when no invite link comes back.
            it.isEnabled = false
            if (::mServerId.isInitialized) createInvite(mServerId, null) else it.isEnabled = true
        }
    }

    /**
     * The action handler is typed for every Action, so it can also be passed where only
     * SwitchServer actions are sent.
     */
    private fun initData(oo: (ServerMemberViewModel.Action) -> Unit) {
        observeServerId(oo)
        bindData()
    }

    /**
     * This stays uninitialised until the first selectServer call, which is why the invite button
     * checks isInitialized before using it.
     */
    private lateinit var mServerId: String

    private fun selectServer(serverId: String, oo: (ServerMemberViewModel.Action.SwitchServer) -> Unit) {
        this.mServerId = serverId
        // Removing the observer from the previous LiveData stops updates for the old server from
        // overwriting the header after a switch.
        serverLiveData?.removeObserver(serverObserver)
        serverLiveData = serverViewModel.getServer(mServerId)
        serverLiveData?.observe(viewLifecycleOwner, serverObserver)
        oo.invoke(ServerMemberViewModel.Action.SwitchServer(serverId))
    }

    /**
     * A null bean is ignored, so the header keeps whatever server details it last showed.
     */
    private val serverObserver = Observer<ServerBean?> { serverBean ->
        serverBean?.also {
            Log.d(TAG, "msg_num_str: ${it.title} ${it.msg_num_str}")
            headerAdapter.setServerBean(it)
        }
    }

    private fun createInvite(serverId: String, inviteCode: String?) {
        val inviteViewModel = ViewModelProvider(this).get(InviteViewModel::class.java)
        // The button is re-enabled in two cases: a missing invite or URL in the result, and any
        // response passed to the error observer. Only a URL moves on to shareLink.
        inviteViewModel.getInviteCode(serverId, inviteCode, this, { invite ->
            invite?.url?.let { shareLink(it) } ?: run { mBtnInvitation.isEnabled = true }
        }, Observer<ResponseResult<InviteBean>> { mBtnInvitation.isEnabled = true })
    }

    private fun shareLink(shareUrl: String) {
        val serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
        // Share details fall back field by field. For example, with no invite_channel, title "A"
        // and server_id "s1", the result is title "A", target "s1" and channel type 0. The failure
        // callback shares the link with an empty title and id.
        serverViewModel.getServerPublicHomePage(mServerId, null, this, { bean ->
            val inviteChannel = bean?.invite_channel
            val shareTitle = inviteChannel?.title ?: bean?.title ?: ""
            val shareChannelId = inviteChannel?.channel_id ?: bean?.server_id ?: ""
            val shareIcon = bean?.icon ?: "https://img.example/default_icon.png"
            val channelType = inviteChannel?.channel_type ?: 0
            showShareDialog(shareTitle, shareChannelId, channelType, shareUrl, shareIcon)
        }, {
            showShareDialog("", "", 0, shareUrl, "https://img.example/default_icon.png")
        })
    }

    private fun showShareDialog(
        shareTitle: String, shareChannelId: String, channelType: Int, shareUrl: String, shareIcon: String
    ) {
        // A null context means the fragment is no longer attached, so no dialog is built.
        if (context != null) {
            val shareParams = ShareParams().apply {
                setShareType("zmsj_invite")
                setTitle(shareTitle)
                setTargetId(shareChannelId)
            }

            // Both database counts are read on the IO dispatcher, and only the dialog work
            // switches back to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val sharePrivateChatCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
                val sharePrivateChatCount1 = ZMBasicDB.getInstance().friendDao().count()
                withContext(Dispatchers.Main) {
                    activity?.also { act ->
                        val shares = ShareIntentHelper.getShareItems(sharePrivateChatCount, sharePrivateChatCount1, 1)
                        val title = "邀请好友加入：$shareTitle"
                        BottomShareDialog(act, shares, title, shareParams).apply {
                            val userInfoBean = UserManager.getUserInfo()
                            val userName: String = userInfoBean?.nickname ?: ""
                            shareInviteData(
                                BottomShareDialog.InviteData(
                                    userName, shareTitle, shareUrl, channelType, shareIcon
                                )
                            )
                        }

                        // view is null once the view is destroyed, and then no re-enable task is
                        // posted.
                        this@ServerMembersFragment.view?.postDelayed({
                            mBtnInvitation.isEnabled = true
                        }, 300L)
                    }
                }
            }
        }
    }

    /**
     * Collectors in the view's lifecycleScope and observers bound to viewLifecycleOwner end with
     * the view, so only the base behaviour runs here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
