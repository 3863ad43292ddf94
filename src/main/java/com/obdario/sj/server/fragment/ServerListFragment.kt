/*
 * Drives the sidebar list: a RecyclerView whose rows (server entries, direct-message entries and
 * button, add-server and user-guide entries) come from ServerListViewModel, which combines data
 * from ServerViewModel and ConversationViewModel. onViewCreated sets up the list and the
 * new-message hint, then runs initViewModels, updateItems and observeNavigation in that order, and
 * finally reopens the last server. Taps are dispatched by view type to navigation events or
 * activities, and dragging a server row saves its new place through ServerViewModel.
 * currentServerId tracks the active server, so navigation events redraw the list only when the
 * selection changes.
 */
package com.obdario.sj.server.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.common.EventKey
import com.obdario.sj.mine.activity.UserGuideActivity
import com.obdario.sj.server.activity.CreateServerWithTemplateActivity
import com.obdario.sj.server.activity.JoinServerActivity
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.server.list.adapter.ServerListAdapter
import com.obdario.sj.viewmodel.ConversationViewModel
import com.obdario.sj.viewmodel.ServerListViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SpaceItemDecoration
import unnamed.AppConfigHolder
import unnamed.Analytics
import unnamed.ChannelLauncher
import unnamed.ChatEntityInterface
import unnamed.ConversationNavigator
import unnamed.ItemDragListener
import unnamed.NavigationEvents
import unnamed.ServerCountBinder
import unnamed.ServerListRefresher
import unnamed.ServerLocalCache
import unnamed.ServerMsgData
import unnamed.SidebarVisibility
import unnamed.UserChatMsgData
import unnamed.Vibrators

class ServerListFragment : BaseFragment() {

    /**
     * Set in onViewCreated; null until then, which updateNewMessageVisibility and
     * setNewMessageVisible allow for.
     */
    private var recyclerView: RecyclerView? = null
    private var newMessageView: TextView? = null

    /**
     * Assigned in initViewModels, so anything that reads these, including serverCountBinder's lazy
     * initializer, must run after it.
     */
    private lateinit var serverViewModel: ServerViewModel
    private lateinit var serverListViewModel: ServerListViewModel
    private lateinit var conversationViewModel: ConversationViewModel

    /**
     * Held by the fragment, not the view, so it is built on the first onViewCreated and reused by
     * any later one.
     */
    private val serverListAdapter: ServerListAdapter by lazy { createAdapter() }
    private val serverCountBinder by lazy { ServerCountBinder(serverViewModel, serverListViewModel) }
    private val refresher = ServerListRefresher(this)
    /**
     * Id of the server shown as active; null while a direct chat is active or when no server was
     * restored.
     */
    private var currentServerId: String? = null

    /**
     * 是否正在拖动item
     */
    private var isDragging = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_server_list, container, false)
    }
  private val CLASS_NAME="ServerListFragment"
    override fun onResume() {
        super.onResume()

        Analytics.event(EventKey.zmsj_sidebar).apply {
            setAction("show")
        }.send()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rv = view.findViewById<RecyclerView>(R.id.group_list_rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        // With no item animator, the diffed updates and the notifyDataSetChanged calls from
        // navigation redraw rows without change animations.
        rv.itemAnimator = null
        rv.adapter = serverListAdapter
        rv.addItemDecoration(SpaceItemDecoration(view.context, 1, 6f))
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(-1) is false only at the very top, so the hint hides once
                // scrolling settles there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(-1)) {
                    setNewMessageVisible(false)
                }
            }
        })
        recyclerView = rv

        val tv = view.findViewById<TextView>(R.id.new_message_tv)
        tv.setOnClickListener {
            recyclerView?.scrollToPosition(0)
            tv.visibility = View.GONE

            Analytics.event(EventKey.zmsj_sidebar).apply {
                setAction("click")
                setTarget("new_message")
            }.send()
        }
        newMessageView = tv

        // Only an explicit false restores the stored server; otherwise currentServerId stays null
        // and nothing is reopened below.
        if (ServerLocalCache.getVisitPrivateChat() == false) {
            currentServerId = ServerLocalCache.getCurrentServerId()
        }

        // View models must exist before updateItems and observeNavigation, since both read them.
        initViewModels()
        // Shows the base rows at once, before itemsLiveData delivers its first list.
        updateItems()
        observeNavigation()
        // The tab's panels are made anew each time it shows: the server last open opens again, as its icon's tap does.
        currentServerId?.let { NavigationEvents.Companion.postServerById(it); ChannelLauncher.open(this, this, it) }
    }

    /**
     * All three view models are scoped to this fragment; ServerListViewModel subscribes to the
     * other two for the view's lifetime and publishes the merged rows through itemsLiveData.
     */
    private fun initViewModels() {
        serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
        serverListViewModel = ViewModelProvider(this).get(ServerListViewModel::class.java).apply {
            observeServers(serverViewModel, viewLifecycleOwner)
        }
        conversationViewModel = ViewModelProvider(this).get(ConversationViewModel::class.java).apply {
            serverListViewModel.observeConversations(this, viewLifecycleOwner)
        }

        // While a row is being dragged, emitted lists are skipped rather than applied, so the
        // adapter's data isn't replaced mid-drag; applying resumes with the next emission after
        // the drag.
        serverListViewModel.itemsLiveData.observe(viewLifecycleOwner, Observer { newItems ->
            if (!isDragging) {
                serverListAdapter.setDiffNewData(newItems as? ArrayList<ChatEntityInterface>)
                // With no conversations there is nothing new to point at, so the hint is hidden.
                if (serverListViewModel.conversationCount < 1) {
                    setNewMessageVisible(false)
                }
            }
        })
        // Loading starts only after the observers above are attached, so its result flows into the
        // list.
        conversationViewModel.loadConversations()
        serverCountBinder.refreshCount()
    }

    private fun updateItems() {
        serverListAdapter.setDiffNewData(serverListViewModel.createBaseItems())
    }

    /**
     * Shows the hint only when the first fully visible row is past index 1: if it is 3 the hint
     * shows and an analytics event is sent; if it is 0, 1, or -1 (no row fully visible) the hint
     * is hidden.
     */
    private fun updateNewMessageVisibility() {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        newMessageView?.visibility = if (firstVisible > 1) {
            Analytics.event(EventKey.zmsj_sidebar).apply {
                setAction("show")
                setTarget("new_message")
            }.send()
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun createAdapter() = ServerListAdapter().apply {
        draggableModule.isDragEnabled = true
        draggableModule.setOnItemDragListener(object : ItemDragListener() {
            // items is a snapshot of the adapter data taken at drag start; startPosition and
            // endPosition hold the msgType of ServerMsgData rows, with -1 meaning none.
            private val items = ArrayList<ChatEntityInterface>()
            private var draggedServerId: String? = null
            private var startPosition: Int = -1
            private var endPosition: Int = -1

            // State is reset on every drag start, so values from an earlier drag never carry over.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
                isDragging = true
                draggedServerId = null
                startPosition = -1
                endPosition = -1
                items.clear()
                items.addAll(serverListAdapter.data)

                // view type 1 is a server entry
                if (isValidPosition(position) && viewHolder.itemViewType == 1) {
                    val data = items[position].msgData as? ServerMsgData
                    data?.let {
                        // The server id is read from msgTitle and its stored place from msgType.
                        draggedServerId = it.msgTitle
                        startPosition = it.msgType
                    }
                }

                Vibrators.of(requireContext()).vibrate(100)
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (isValidPosition(position) && viewHolder.itemViewType == 1) {
                    (items[position].msgData as? ServerMsgData)?.let {
                        // items keeps the order from before the drag, so items[position] is the
                        // entry that originally sat at the drop index, and its msgType becomes the
                        // target place.
                        endPosition = it.msgType
                        // Saves only when a server was picked at the start and the place changed:
                        // start 2, end 5 saves 5; start 2, end 2 saves nothing.
                        if (draggedServerId != null && endPosition != -1 && startPosition != endPosition) {
                            val serverId = draggedServerId ?: return@let
                            serverViewModel.setServerPosition(serverId, endPosition)
                        }
                    }
                    // The snapshot is cleared here only on a server-type drop; otherwise the next
                    // drag start clears it.
                    items.clear()
                }
                // Always reset, so itemsLiveData updates apply again.
                isDragging = false
            }
        })
        setOnItemClickListener { adapter, _, position ->
            when (adapter.getItemViewType(position)) {
                // server entry
                1 -> {
                    // Inside apply, the data on the right-hand side is the adapter's list, because
                    // the local val is not yet declared.
                    val data = (data[position].msgData as? ServerMsgData)
                    val targetId = data?.msgTitle
                    if (targetId != null) {
                        // Same pair of calls as the restore in onViewCreated, so a tap and a
                        // reopen behave the same way.
                        NavigationEvents.Companion.postServerById(targetId)
                        ChannelLauncher.open(this@ServerListFragment, this@ServerListFragment, targetId)

                        Analytics.event(EventKey.zmsj_sidebar).apply {
                            setAction("click")
                            setTarget("zmsj_logo")
                            setId(targetId)
                            setTitle(data?.msgContent)
                        }.send()
                    }
                }
                // direct message entry
                5 -> {
                    val data = (data[position].msgData as? UserChatMsgData)
                    if (data != null) {
                        NavigationEvents.Companion.postChat(
                            ChatNavBean(data.chatId, data.conversation?.title, true)
                                .apply { extraData = data.conversation }
                        )

                        Analytics.event(EventKey.zmsj_sidebar).apply {
                            setAction("click")
                            setTarget("DM_member")
                            setId(data.chatId)
                            setTitle(data.conversation?.title)
                        }.send()
                    }
                    // The tapped entry is removed from the list whether or not its data could be
                    // read.
                    removeAt(position)
                }
                // direct message button
                4 -> {
                    // With a last chat user stored, its conversation is looked up and opened
                    // through ConversationNavigator; otherwise the chat screen is opened without a
                    // target.
                    ServerLocalCache.getLastChatUserId()?.let {
                        conversationViewModel.getConversationByTargetId(
                            it, ConversationNavigator::navigate
                        )
                    } ?: NavigationEvents.Companion.openChat()

                    Analytics.event(EventKey.zmsj_sidebar).apply {
                        setAction("click")
                        setTarget("DM_button")
                    }.send()
                }
                // add server entry
                2 -> {
                    // When creating servers is hidden, the entry leads to joining one instead.
                    if (AppConfigHolder.isCreateServerHidden()) {
                        JoinServerActivity.start(requireContext())
                    } else {
                        CreateServerWithTemplateActivity.launch(requireContext())
                    }

                    Analytics.event(EventKey.zmsj_sidebar).apply {
                        setAction("click")
                        setTarget("add")
                    }.send()
                }
                // user guide entry
                3 -> {
                    UserGuideActivity.launch(requireContext())

                    Analytics.event(EventKey.zmsj_sidebar).apply {
                        setAction("click")
                        setTarget("guid")
                    }.send()
                }
            }
        }
    }

    private fun observeNavigation() {
        // A true value does not force the hint on; it re-checks the scroll position in
        // updateNewMessageVisibility.
        SidebarVisibility.observeVisibility(viewLifecycleOwner, Observer { setNewMessageVisible(it) })
        (NavigationEvents.Companion.observeServer(viewLifecycleOwner, Observer {
            // Server and channel events redraw the list only when they name a different server, so
            // repeated events for the same server cost nothing.
            if (it != null && currentServerId != it.serverId) {
                serverListAdapter.notifyDataSetChanged()
                currentServerId = it.serverId
            }
        }))
        (NavigationEvents.Companion.observeChannel(viewLifecycleOwner, Observer {
            if (it != null && currentServerId != it.serverId) {
                serverListAdapter.notifyDataSetChanged()
                currentServerId = it.serverId
            }
        }))
        (NavigationEvents.Companion.observeChat(viewLifecycleOwner, Observer {
            // && binds tighter than ||: the list redraws if a server was active, or if the event
            // is a real chat rather than invalidateOnly; either way no server stays active
            // afterward.
            if (currentServerId != null || it != null && !it.invalidateOnly) {
                serverListAdapter.notifyDataSetChanged()
            }
            currentServerId = null
        }))
    }

    private fun setNewMessageVisible(visible: Boolean) {
        if (visible) {
            updateNewMessageVisibility()
        } else {
            newMessageView?.visibility = View.GONE
        }
    }

    /**
     * Observers from onViewCreated are registered with viewLifecycleOwner, so the LiveData ones
     * detach when the view is destroyed without work here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
