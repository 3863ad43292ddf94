/*
 * Shows a search entry above a tab strip paired with a pager of category pages, with one tab and
 * one page per loaded tab item. onViewCreated first builds the views and attaches a mediator
 * linking TabLayout to ViewPager2, then asks the view model for the tab list, with results
 * delivered for the view's lifecycle. Each delivered Tabs rewrites discoverTabs, the one list
 * behind both the adapter's pages and the mediator's tab titles, and then notifies the adapter so
 * the mediator repopulates the tabs. The mediator is detached when the view is destroyed.
 */
package com.obdario.sj.discover.fragment

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.search.TabItem
import com.obdario.sj.bean.search.Tabs
import com.obdario.sj.common.EventKey
import com.obdario.sj.search.activity.SearchServerActivity
import com.obdario.sj.viewmodel.DiscoverViewModel
import unnamed.Analytics
import unnamed.DensityUtils

class DiscoverFragment : BaseFragment() {
    private val viewModel: DiscoverViewModel by viewModels()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    /**
     * Pages are created by indexing discoverTabs, so the list must only change together with a
     * notifyDataSetChanged call, as applyTabs does.
     */
    private val pagerAdapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int) =
                CategoryFragment.newInstance(discoverTabs[position])

            override fun getItemCount(): Int = discoverTabs.size
        }
    }
    private lateinit var tabMediator: TabLayoutMediator
    /**
     * Mutated only in applyTabs; the adapter reads its size and items, and the mediator reads
     * titles by position.
     */
    private val discoverTabs: MutableList<TabItem> = mutableListOf()
    /**
     * Being lazy, the same observer instance is reused each time the view is recreated and
     * observeTabs runs again.
     */
    private val tabsObserver by lazy<Observer<Tabs>> {
        Observer<Tabs> {
            applyTabs(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // tabMediator is lateinit and assigned in initViews, so this relies on onViewCreated
        // having run for this view.
        tabMediator.detach()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only on the first display.
        val event = Analytics.event(EventKey.zmsj_discover)
        event.action("show")
        event.send()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        observeTabs()
    }

    private fun observeTabs() {
        viewModel.getTabList(viewLifecycleOwner, tabsObserver, rspObserver)
    }

    private val rspObserver by lazy<Observer<ResponseResult<Tabs>>> {
        Observer {
        }
    }

    private fun applyTabs(tabs: Tabs?) {
        // A null Tabs, a null list or an empty list all leave no pages; otherwise the contents are
        // replaced, e.g. 3 old tabs and 5 new ones leave exactly 5.
        if (!tabs?.tabs.isNullOrEmpty()) {
            discoverTabs.clear()
            tabs?.tabs?.let(discoverTabs::addAll)
        } else {
            discoverTabs.clear()
        }
        pagerAdapter.notifyDataSetChanged()
    }

    private fun initViews(view: View) {
        val searchTv = view.findViewById<View>(R.id.discover_search_tv)
        searchTv.setOnClickListener {
            SearchServerActivity.launch(requireContext())
        }

        tabLayout = view.findViewById(R.id.discover_category_tab)

        // Pixel sizes captured by the indicator's setBounds override below.
        val width = DensityUtils.dpToPx(context, 20f)
        val height = DensityUtils.dpToPx(context, 4f)

        val drawable = object : GradientDrawable(
            Orientation.BL_TR,
            intArrayOf(
                resources.getColor(R.color.discover_indicator_gradient_start),
                resources.getColor(R.color.C14)
            )
        ) {
            // Keeps the indicator at a fixed size, centered horizontally in the given bounds
            override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                // For bounds 100..300 and a width of 60 px, l = (100 + 300 - 60) / 2 = 170, so the
                // bar spans 170..230 from the given top down to top + height.
                val l = (left + right - width) / 2
                super.setBounds(l, top, l + width, top + height)
            }
        }
        with(drawable) {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dpToPx(context, 3f).toFloat()
        }
        tabLayout.setSelectedTabIndicator(drawable)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected tab gets bold 16dp C1 text and the unselected one normal 14dp C2;
                // both changes apply 300 ms later via applyStyle.
                tab.applyStyle(Typeface.BOLD, 16f, R.color.C1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.applyStyle(Typeface.NORMAL, 14f, R.color.C2)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        viewPager = view.findViewById(R.id.discover_viewpager)
        viewPager.adapter = pagerAdapter
        tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setCustomView(R.layout.layout_discover_tab_item)
            tab.findTabTextView()?.text = discoverTabs[position].title
        }
        tabMediator.attach()
    }

    private fun TabLayout.Tab.applyStyle(
        style: Int,
        size: Float,
        @ColorRes colorId: Int
    ) {
        findTabTextView()?.run {
            // The style change runs on the text view's message queue after a 300 ms delay, not
            // immediately.
            postDelayed({
                setTypeface(null, style)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
                setTextColor(resources.getColor(colorId))
            }, 300)
        }
    }

    /**
     * Returns null when the tab has no custom view or the view lacks tab_item_tv.
     */
    private fun TabLayout.Tab.findTabTextView() =
        this.customView?.findViewById<TextView>(R.id.tab_item_tv)
}
