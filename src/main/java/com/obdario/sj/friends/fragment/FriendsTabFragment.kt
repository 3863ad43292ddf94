/*
 * Shows the friends tab: one RecyclerView that joins a header, the pending friend requests and a
 * paged friend list, and swaps to an empty view when the joined list holds fewer than two rows.
 * Paged friends come from the activity-scoped FriendViewModel. Pending requests are loaded through
 * ApplyFriendViewModel into updateFriendList. They are loaded again when ApplyFriendChangeNotifier
 * emits a non-null change or the FriendsRefresher callback fires. Accepting or declining a request
 * calls passFriendRequest, and only its observer changes the list. Page views and clicks send
 * Analytics events.
 */
package com.obdario.sj.friends.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.friends.activity.AddFriendActivity
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.friends.adapter.FindFriendsHeaderAdapter
import com.obdario.sj.friends.adapter.FindNewFriendsAdapter
import com.obdario.sj.friends.adapter.FriendsAdapter
import com.obdario.sj.viewmodel.ApplyFriendViewModel
import com.obdario.sj.viewmodel.FriendViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.ApplyFriendChangeNotifier
import unnamed.ChatHelper
import unnamed.OnFriendClickListener
import unnamed.FriendListItem
import unnamed.InsertResultLogger
import unnamed.MessageCardConverter
import unnamed.RequestErrorObserver
import unnamed.setAlphaOnTouch
import unnamed.FriendsRefresher

class FriendsTabFragment : BaseFragment() {

    companion object

    /**
     * Both views are assigned in onViewCreated; until then the safe calls in setEmptyVisible do
     * nothing.
     */
    private var emptyView: View? = null
    private var recyclerView: RecyclerView? = null
    private val friendViewModel: FriendViewModel by activityViewModels()

    /**
     * Lazy on the fragment, so these adapters and their listeners are built once and reused when
     * the view is recreated.
     */
    private val newFriendsAdapter: FindNewFriendsAdapter by lazy { createNewFriendsAdapter() }
    private val friendsAdapter: FriendsAdapter by lazy { createFriendsAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_friends_tab, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to the tab counts as another show.
        val event = Analytics.event(EventKey.zmsj_firends)
        event.action("show")
        event.page("firends_home")
        event.send()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.add_friends_iv).setOnClickListener {
            val intent = Intent(requireContext(), AddFriendActivity::class.java)
            startActivity(intent)
            val event = Analytics.event(EventKey.zmsj_firends)
            event.action("click")
            event.page("add_fiends")
            event.send()
        }
        emptyView = view.findViewById(R.id.empty_friends_view)
        // Change animations are off, so a changed row is rebound in place without the cross-fade.
        // The cast assumes the default SimpleItemAnimator subclass.
        recyclerView = view.findViewById<RecyclerView>(R.id.friends_list).apply {
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        val headerAdapter = FindFriendsHeaderAdapter()
        // Row order is header, then pending requests, then paged friends; updateEmptyState counts
        // rows across all three.
        recyclerView?.adapter = ConcatAdapter(
            headerAdapter,
            newFriendsAdapter,
            friendsAdapter
        )
        view.findViewById<View>(R.id.add_friends_iv).setAlphaOnTouch()
        observeApplyFriends()
        // collectLatest drops an unfinished submitData when newer PagingData arrives, and the
        // view-lifecycle scope stops collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            friendViewModel.getFriendsPagingData().collectLatest { data ->
                friendsAdapter.submitData(data)
            }
        }
        // Null changes are ignored; any other change reloads the pending requests.
        ApplyFriendChangeNotifier.observe(viewLifecycleOwner) { change ->
            if (change != null) {
                observeApplyFriends()
            }
        }
    }

    /**
     * init is called before loadApplyList on every reload, so the shared activity view model is
     * bound to this activity again each time. The loaded list replaces the pending-request rows
     * through updateFriendList.
     */
    private fun observeApplyFriends() {
        applyFriendViewModel.apply {
            init(friendViewModel, requireActivity())
            loadApplyList { updateFriendList(it) }
            refreshFriends()
        }
    }

    private fun updateEmptyState() {
        // The total over the ConcatAdapter decides: a total of 0 or 1 rows shows the empty view,
        // and 2 or more shows the list.
        setEmptyVisible((recyclerView?.adapter?.itemCount ?: 0) < 2)
    }

    private fun createNewFriendsAdapter(): FindNewFriendsAdapter {
        val adapter = FindNewFriendsAdapter()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // Rows whose friend is null do nothing on click, so no activity or event is started
            // for them.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val friendBean = (adapter as FindNewFriendsAdapter).getItem(position).friend
                if (friendBean != null) {
                    FriendInfoActivity.start(requireContext(), friendBean.uid)
                    val event = Analytics.event(EventKey.zmsj_firends)
                    event.action("click")
                    event.page("new_firends_invite")
                    event.inform("new_firends_inform")
                    event.send()
                }
            }
        })
        // Accept and decline taps on a row are handled by InviteClickListener rather than the item
        // click above.
        adapter.setOnItemChildClickListener(InviteClickListener(adapter, this))
        return adapter
    }

    /**
     * Sends an accept or decline for the tapped request and, once the request reports back,
     * removes that row from the adapter.
     */
    class InviteClickListener(
        private val newFriendsAdapter: FindNewFriendsAdapter,
        private val fragment: FriendsTabFragment
    ) : OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val item = (adapter as FindNewFriendsAdapter).getItem(position)
            val friendBean = item.friend ?: return
            // Any registered child other than agree_friend_iv counts as a decline.
            val isPass = view.id == R.id.agree_friend_iv
            // Runs only when passFriendRequest delivers to it, so the list is left unchanged when
            // the request fails.
            val observer = Observer<Any?> {
                if (isPass) {
                    fragment.getString(R.string.add_friend_receiver_msg).let { text ->
                        ChatHelper.insertOutgoingMessage2(
                            1,
                            friendBean.uid,
                            30,
                            text,
                            MessageCardConverter.buildRcUserInfo(
                                friendBean.uid,
                                friendBean.nickname ?: friendBean.show_name,
                                friendBean.icon
                            ),
                            InsertResultLogger
                        )

                    }
                    // The item is looked up again instead of using position, because rows may have
                    // moved meanwhile. If it is gone, nothing is removed. If one row is left
                    // afterwards, that row is removed too. For example, rows [lead, A]: accepting
                    // A leaves [lead], and the count of 1 empties the list.
                    newFriendsAdapter.data.indexOf(item).takeIf { it >= 0 }?.let { newFriendsAdapter.removeAt(it) }
                    if (newFriendsAdapter.itemCount == 1) {
                        newFriendsAdapter.removeAt(0)
                    }
                    // Only an accepted request caches the new friend in the view model.
                    item.friend?.let { friend ->
                        fragment.friendViewModel.cacheFriend(friend)
                    }
                } else {
                    newFriendsAdapter.data.indexOf(item).takeIf { it >= 0 }?.let { newFriendsAdapter.removeAt(it) }
                    if (newFriendsAdapter.itemCount == 1) {
                        newFriendsAdapter.removeAt(0)
                    }
                }
            }
            // "0" sends an accept and "1" a decline; the fragment is passed as the lifecycle owner
            // for the observers.
            fragment.friendViewModel.passFriendRequest(
                friendBean.uid,
                if (isPass) "0" else "1",
                fragment,
                observer,
                RequestErrorObserver
            )
            val event = Analytics.event(EventKey.zmsj_firends)
            event.action("click")
            event.page("new_firends_invite")
            event.inform(if (isPass) "new_firends_accept" else "new_firends_decline")
            event.send()
        }
    }

    private fun createFriendsAdapter(): FriendsAdapter {
        return FriendsAdapter().apply {
            setItemClickListener(object : OnFriendClickListener {
                override fun onItemClick(friendBean: FriendBean?, view: View, position: Int) {
                    if (friendBean != null) {
                        FriendInfoActivity.start(requireContext(), friendBean.uid)
                        val event = Analytics.event(EventKey.zmsj_firends)
                        event.action("click")
                        event.page("user_inform")
                        event.send()
                    }
                }
            })
            // Empty state is checked only once the source refresh is idle and appending has
            // reached its end, so a partly loaded list does not flash the empty view.
            addLoadStateListener { loadStates ->
                if (loadStates.source.refresh is LoadState.NotLoading
                    && loadStates.append.endOfPaginationReached
                ) {
                    updateEmptyState()
                }
            }
        }
    }

    /**
     * Activity-scoped, so it is shared with other fragments of the same activity; the delegate
     * resolves on first access, after this declaration.
     */
    private val applyFriendViewModel: ApplyFriendViewModel by activityViewModels()

    /** Friend requests, answers, removals and blocks: the friend list is synced and the requests reloaded. */
    private val refresher = FriendsRefresher(this).apply { setRefreshCallback { if (view != null) observeApplyFriends() } }

    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }

    private fun updateFriendList(beans: List<FriendBean?>?) {
        // A null or empty result clears the pending-request rows.
        if (beans.isNullOrEmpty()) {
            newFriendsAdapter.setList(null)
        } else {
            val results = ArrayList<FriendListItem>()
            // A single type-1 row leads the list; it is added even when every bean is filtered
            // out, leaving just that one row.
            results.add(FriendListItem(1))
            val validBeans = ArrayList<FriendBean>()
            for (bean in beans) {
                // Null beans and beans whose ban is not 0 are dropped. For example, [A(ban 0),
                // null, B(ban 1)] gives [type 1, A].
                if (bean != null && bean.ban == 0) {
                    validBeans.add(bean)
                }
            }
            val validResults = ArrayList<FriendListItem>(validBeans.size)
            for (bean in validBeans) {
                val item = FriendListItem(2)
                item.friend = bean
                validResults.add(item)
            }
            results.addAll(validResults)
            newFriendsAdapter.setList(results)
        }
        // Called after every reload, because the pending rows count toward the two-row threshold.
        updateEmptyState()
    }
}
