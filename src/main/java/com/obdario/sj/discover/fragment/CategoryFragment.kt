/*
 * Shows one discovery category as a two-column paged grid of servers and handles taps on them.
 * Category title and id arrive as fragment arguments from newInstance and are read in
 * onViewCreated. In onResume, loadIfStarted starts loading through loadCategoryData, at most once
 * per view, which streams DiscoverViewModel paging data into a shared CategoryAdapter. A tap asks
 * ServerViewModel for the server's public page, then either switches to a joined server or opens
 * the join screen.
 */
package com.obdario.sj.discover.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.search.TabItem
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.decoration.GridSpacingItemDecoration
import com.obdario.sj.discover.adapter.CategoryAdapter
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.viewmodel.DiscoverViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.ChatSession
import unnamed.DensityUtils
import unnamed.NavigationEvents
import unnamed.ServerItemClickListener

class CategoryFragment : BaseFragment()  {
    private var categoryId: String? = null
    private val discoverViewModel by viewModels<DiscoverViewModel>()
    private val serverViewModel by viewModels<ServerViewModel>()

    /**
     * Lazy, so one adapter instance outlives view recreation; onViewCreated reattaches it and
     * refreshes its source each time.
     */
    private val categoryAdapter by lazy { createAdapter() }

    /**
     * Allows one load per view: onViewCreated sets it true and loadIfStarted clears it after
     * starting collection.
     */
    private var shouldLoad = true

    companion object {
        const val ARG_CATEGORY_TITLE = "arg_category_title"
        const val ARG_CATEGORY_ID = "arg_category_id"

        fun newInstance(tab: TabItem): CategoryFragment {
            return CategoryFragment().apply {
                // Capacity 2 matches the two argument keys; a null title or id is stored as null.
                arguments = Bundle(2).apply {
                    putString(ARG_CATEGORY_TITLE, tab.title)
                    putString(ARG_CATEGORY_ID, tab.id)
                }
            }
        }
    }

    /**
     * Does nothing when no id was passed. Collection runs in the view lifecycle scope, so it is
     * cancelled when the view is destroyed. collectLatest drops an unfinished submitData when
     * newer PagingData arrives.
     */
    private fun loadCategoryData() {
        categoryId?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                discoverViewModel.createServerPagingFlow(it)
                    .collectLatest { result ->
                        // 直接提交 PagingData
                        categoryAdapter.submitData(result)
                    }
            }
        }
    }

    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discover_category, container, false)
    }

    override fun onResume() {
        super.onResume()
        loadIfStarted()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view gets a fresh adapter binding, so loading must be allowed again.
        shouldLoad = true
        val categoryName = arguments?.getString(ARG_CATEGORY_TITLE)
        categoryId = arguments?.getString(ARG_CATEGORY_ID)

        recyclerView = view.findViewById<RecyclerView>(R.id.category_list).apply {
            adapter = categoryAdapter.apply { source = categoryName }
            layoutManager =
                GridLayoutManager(context, 2)
            // The span count 2 here must match the GridLayoutManager's span count; 8dp is
            // converted to pixels for the current screen density.
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    DensityUtils.dpToPx(context, 8f), // 格子间距
                    true
                )
            )
        }
    }

    private fun createAdapter() = CategoryAdapter().apply {
        listener = object : ServerItemClickListener {
            override fun onServerItemClick(
                friend: ServerBean,
                v: View,
                position: Int
            ) {
                // Captured at tap time; it may be null if the fragment is detached, which the
                // later context?.run calls skip.
                val context = this@CategoryFragment.context
                // The fragment is passed as the observers' owner, so the callbacks only arrive
                // while it is active.
                serverViewModel.getServerPublicHomePage(
                    "",
                    friend.server_id,
                    this@CategoryFragment,
                    success = Observer { data ->

                        if (data != null && data.server_id == friend.server_id) {
                            // The id comparison drops a response that belongs to a different
                            // server than the one tapped.
                            if (data.isJoinedServer()) {
                                ChatSession.reset()
                                NavigationEvents.Companion.postServerById(data.server_id)
                            } else {
                                context?.run {
                                    JoinServerResultActivity.startWithServerId(this, friend.server_id)
                                }
                            }
                        }
                    },
                    failure = Observer { errorData ->
                        context?.run {
                            // Any failure only shows a short toast; errorData is not inspected.
                            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                )

            }
        }
    }


    /** 加载数据，只在 STARTED 状态生效 */
    private fun loadIfStarted() {
        val lc = lifecycle
        // The check passes during onResume because a fragment's lifecycle becomes RESUMED only
        // after onResume returns; a later onResume on the same view is skipped because shouldLoad
        // is already false.
        if (lc.currentState == Lifecycle.State.STARTED && shouldLoad) {
            loadCategoryData()
            shouldLoad = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
