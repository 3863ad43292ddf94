/*
 * Shows one category tab of a channel's post list, with pull-to-refresh, paging and a "new posts"
 * hint. newInstance stores the category and channel in the arguments, and onViewCreated reads
 * them. onViewCreated also asks for the channel's share permission, wires the list and its
 * listeners, and subscribes to new-post events. The first page loads on resume, and later loads
 * come from refresh, the hint or load-more. All of them go through loadPosts, which replaces or
 * appends adapter data and stores the next page token. Analytics events are sent for shows and
 * clicks, and the category id "score" is reported as the hot sort.
 */
package com.obdario.sj.post.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.search.TabItem
import com.obdario.sj.common.EventKey
import com.obdario.sj.common.LCLiveDataBus
import com.obdario.sj.im.messageType.ZMNewPost
import com.obdario.sj.lc.refresher.ServerMessageCountRefresher
import com.obdario.sj.post.adapter.PostAdapter
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.viewmodel.InviteViewModel
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SpaceItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.Logger

class PostCategoryFragment : BaseFragment(), OnLoadMoreListener {
    private var channelNav: ChannelNavBean? = null
    private var categoryId: String? = null
    /**
     * Set from the npt of each non-null response; onLoadMore passes it, while refreshes pass null
     * instead.
     */
    private var nextPageToken: String? = null
    private var serverId: String? = null
    private var channelId: String? = null
    /**
     * True only when the channel's share_post is 1; copied into postAdapter.shareVisible.
     */
    private var sharePostAllowed = false
    /**
     * Reset to true in every onViewCreated, so a recreated view loads its first page again on the
     * next resume; cleared once that load has been requested.
     */
    private var pendingInitialLoad = true

    /**
     * Null when the context is not a ViewModelStoreOwner, and loadPosts then does nothing.
     */
    private val serverViewModel: ServerViewModel? by lazy {
        (context as? ViewModelStoreOwner)?.let {
            ViewModelProvider(this).get(ServerViewModel::class.java)
        }
    }

    /**
     * Internal so ChildClickListener can request invite codes with this fragment as the lifecycle
     * owner.
     */
    internal val inviteViewModel by lazy { ViewModelProvider(this).get(InviteViewModel::class.java) }

    /**
     * Lazy, so it is first built in onViewCreated after categoryId has been read, and the adapter
     * receives the real category.
     */
    private val postAdapter: PostAdapter by lazy { createPostAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_post_category, container, false)


    override fun onLoadMore() {
        // Load-more is ignored while the list is empty, so paging starts only after a first page
        // has been shown.
        if (postAdapter.data.size == 0) {
            return
        }
        loadPosts(true, nextPageToken, categoryId)
    }

    override fun onResume() {
        super.onResume()
        // Must run on every resume; the pending flag stops it from loading more than once per
        // view.
        loadOnFirstStart()
        Analytics.instance.event(EventKey.zmsj_forum).apply {
            action("show")
            page("forum_list")
            title(channelNav?.extraData?.title)
            targetId(channelId)
            // Category id "score" is reported as "hot"; any other id, null included, is reported
            // as "time".
            sortOrder(if ("score" == categoryId) "hot" else "time")
            serverId(serverId)
            send()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingInitialLoad = true
        categoryId = arguments?.getString("arg_category_id")
        channelNav = arguments?.getSerializable("args_channel") as ChannelNavBean?
        channelNav?.let { channel ->
            if (channel.isNavPostChannel()) {
                view.findViewById<TextView>(R.id.post_tv_title)?.apply {
                    text = channel.extraData?.title ?: ""
                }
            }
            serverId = channel.serverId
            channelId = channel.channelId
            ViewModelProvider(this).get(MessageViewModel::class.java)
                .getServerChannelBasic(
                    serverId ?: "",
                    channelId,
                    this,
                    Observer {
                        // A null result or missing auth leaves sharing off.
                        sharePostAllowed = it?.channel?.auth?.share_post == 1
                        postAdapter.shareVisible = sharePostAllowed
                    },
                    EmptyResultObserver
                )
        }
        view.findViewById<RecyclerView>(R.id.post_rv)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(SpaceItemDecoration(context, LinearLayoutManager.VERTICAL, 8f))
            adapter = postAdapter
        }
        view.findViewById<SwipeRefreshLayout>(R.id.post_swipe_layout).apply {
            setOnRefreshListener {
                // A refresh always reloads the first page with no token, so the adapter's data is
                // replaced, not appended.
                loadPosts(false, null, categoryId)
                Analytics.instance.event(EventKey.zmsj_forum).apply {
                    action("click")
                    page("forum_list")
                    channelId(channelId)
                    serverId(serverId)
                    sortType(if (categoryId.equals("score")) "hot" else "time")
                    source("forum_renew")
                    send()
                }
            }
        }
        view.findViewById<TextView>(R.id.post_tv_new).setOnClickListener {
            // The hint is hidden before reloading, so only a later new-post event shows it again.
            it.visibility = View.GONE
            loadPosts(false, null, categoryId)
            Analytics.instance.event(EventKey.zmsj_forum).apply {
                action("click")
                page("forum_list")
                channelId(channelId)
                serverId(serverId)
                sortType(if (categoryId.equals("score")) "hot" else "time")
                source("forum_new")
                send()
            }
        }

        // A new post in this server's channel reveals the "new posts" hint
        LCLiveDataBus.instance.getStickLiveData<ZMNewPost>(ZMNewPost::class.java.simpleName + "_post")
            .observeSticky(viewLifecycleOwner, Observer {
                Logger.log("Post_Srfr", it)
                // Lets through only events whose channel id matches this channel and whose
                // non-empty server id matches this server; a null channel id or empty server id is
                // dropped.
                if (!(it?.channel_id != null && it.channel_id == channelId && (!(it.server_id.isNullOrEmpty()) && it.server_id == serverId))) {
                    return@Observer
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The show event is sent only when the hint was hidden, so several new posts
                    // give one event until the hint is tapped.
                    if (view.findViewById<TextView>(R.id.post_tv_new).visibility
                        != View.VISIBLE
                    ) {
                        Analytics.instance.event(EventKey.zmsj_forum).apply {
                            action("show")
                            page("forum_new")
                            title(channelNav?.extraData?.title)
                            targetId(channelId)
                            sortOrder(if (categoryId.equals("score")) "hot" else "time")
                            serverId(serverId)
                            send()
                        }
                    }
                    view.findViewById<TextView>(R.id.post_tv_new).visibility = View.VISIBLE
                }
            }, false)
    }

    /**
     * This fragment becomes the load-more listener, and row and child taps go to the two listener
     * classes, which both get this adapter.
     */
    private fun createPostAdapter() = PostAdapter(categoryId, this).apply {
        setHasStableIds(true)
        loadMoreModule.setOnLoadMoreListener(this@PostCategoryFragment)
        setOnItemClickListener(ItemClickListener(this, this@PostCategoryFragment))
        setOnItemChildClickListener(ChildClickListener(this, this@PostCategoryFragment))
    }

    // Loads the first page once, the first time the fragment is started
    private fun loadOnFirstStart() {
        when {
            // Loads only when the lifecycle state is exactly STARTED and the pending flag is still
            // set.
            lifecycle.currentState == Lifecycle.State.STARTED
                    && pendingInitialLoad -> {
                loadPosts(false, null, categoryId)
                pendingInitialLoad = false
            }
        }
    }

    internal fun trackPostClick(post: PostBean, position: Int, source: String) {
        Analytics.instance.event(EventKey.zmsj_forum).apply {
            action("click")
            page("forum_list")
            title(post.title)
            targetId(post.post_id)
            channelId(post.channel_id)
            serverId(post.server_id)
            index(position.toString())
            sortType(if ("score" == categoryId) "hot" else "time")
            source(source)
            send()
        }
    }

    /**
     * The parameters shadow the fields of the same name. On success the refresh spinner always
     * stops; a result is appended for load-more or replaces the list otherwise, and a null result
     * marks load-more as failed. On error, load-more is marked failed only for next-page loads,
     * and the spinner stops.
     */
    private fun loadPosts(loadMore: Boolean, nextPageToken: String?, categoryId: String?) {
        serverViewModel?.run {
            getPostList(
                serverId ?: "",
                channelId ?: "",
                nextPageToken,
                categoryId,
                this@PostCategoryFragment,
                {
                    view?.findViewById<SwipeRefreshLayout>(R.id.post_swipe_layout)?.isRefreshing =
                        false
                    if (it != null) {
                        if (loadMore) {
                            it.list?.run { postAdapter.addData(this) }
                            // has_more true lets the next page load; false or null ends paging
                            // with loadMoreEnd(true).
                            if (it.has_more == true) {
                                postAdapter.loadMoreModule.loadMoreComplete()
                            } else {
                                postAdapter.loadMoreModule.loadMoreEnd(true)
                            }
                        } else {
                            postAdapter.setNewData(it.list?.toMutableList())
                            // A null has_more turns load-more off for this first page.
                            postAdapter.loadMoreModule.isEnableLoadMore = it.has_more ?: false
                            it.list?.takeIf { list -> list.size >= 1 }?.let { list ->
                                val sid = list[0].server_id
                                val cid = list[0].channel_id
                                // The first post gives the unread-count preview: show_name "x" and
                                // title "y" give "x: y". An empty show_name falls back to
                                // nickname, and a post without from_user gives the title alone.
                                val preview = list[0].from_user?.let { u ->
                                    String.format(
                                        "%s: %s",
                                        u.show_name.takeIf { name -> name.isNotEmpty() }
                                            ?: u.nickname,
                                        list[0].title
                                    )
                                } ?: list[0].title
                                val ts = list[0].create_time
                                ServerMessageCountRefresher.instance.refreshUnreadFor(sid, cid, preview, ts)
                            }
                        }
                        // Stored after refreshes too, so the next load-more continues from the
                        // newly loaded list.
                        this@PostCategoryFragment.nextPageToken = it.npt
                    } else {
                        postAdapter.loadMoreModule.loadMoreFail()
                    }
                },
                {
                    if (loadMore) {
                        postAdapter.loadMoreModule.loadMoreFail()
                    }
                    view?.findViewById<SwipeRefreshLayout>(R.id.post_swipe_layout)?.run {
                        isRefreshing = false
                    }
                }
            );
        }
    }

    companion object {
        /**
         * The channel nav is stored only when non-null; without it, row taps show the error toast,
         * and loads use empty server and channel ids.
         */
        fun newInstance(tab: TabItem, nav: ChannelNavBean?): PostCategoryFragment {
            return PostCategoryFragment().apply {
                arguments = Bundle(3).also {
                    it.putString("arg_category_title", tab.title)
                    it.putString("arg_category_id", tab.id)
                    if (nav != null) {
                        it.putSerializable("args_channel", nav)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
