/*
 * Shows a channel's posts as two pages in a ViewPager2, linked to a TabLayout by a
 * TabLayoutMediator. The channel arrives as a ChannelNavBean under "args_channel" in the arguments
 * that withNavBean builds. onViewCreated runs setupViews and then bindChannel. setupViews draws
 * the tab indicator, styles selected tabs, sets the adapter before attaching the mediator, and
 * wires the buttons. bindChannel sets the title and asks MessageViewModel whether posting is
 * allowed, which decides if the add button shows. onDestroyView detaches the mediator and queues a
 * fresh one for the next view.
 */
package com.obdario.sj.post.fragment

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obdario.sj.R
import com.obdario.sj.base.BackDisposeFragment
import com.obdario.sj.bean.search.TabItem
import com.obdario.sj.common.EventKey
import com.obdario.sj.post.activity.EditPostActivity
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.Analytics
import unnamed.ChatMessageActionHandler
import unnamed.DensityUtils
import unnamed.MediaPreviewController
import unnamed.ViewIds

class PostListFragment : BackDisposeFragment() {

    /**
     * Forwards back clicks to the shared MediaPreviewController, whose handler setupViews
     * installs.
     */
    private object BackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            MediaPreviewController.getInstance().onBackClicked()
        }
    }

    private object MemberClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            MediaPreviewController.getInstance().onMemberClicked()
        }
    }

    /**
     * The list order fixes page positions: 0 is the "score" tab and 1 the "time" tab. Both the
     * adapter and the mediator index this list.
     */
    val tabs = arrayListOf(
        TabItem("score", "热门"),
        TabItem("time", "最新")
    )

    /**
     * This is a var so onDestroyView can swap in a new lazy. A mediator binds to one view's
     * TabLayout and ViewPager2, so it must be rebuilt for each new view.
     */
    private var mediatorLazy = lazy { buildTabMediator() }

    /**
     * It is never reset, so the same adapter instance is set on each recreated ViewPager2.
     */
    private val adapterLazy = lazy { buildAdapter() }

    /**
     * bindChannel sets this from the arguments. createFragment passes whatever value it holds at
     * the moment a page is built.
     */
    var currentChannel: ChannelNavBean? = null

    private val serverViewModel: ServerViewModel? by lazy {
        if (context is ViewModelStoreOwner) {
            ViewModelProvider(this).get(ServerViewModel::class.java)
        } else {
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_list, container, false)
    }

    private fun buildTabMediator(): TabLayoutMediator {
        // This calls requireView, so it may only run while the view exists. The first getMediator
        // call in setupViews triggers it.
        return TabLayoutMediator(requireView().findViewById(ViewIds.post_tab), requireView().findViewById(ViewIds.post_viewpager)) { tab, i ->
            tab.setCustomView(R.layout.layout_post_tab_item)
            val textView = findTabTextView(tab)
            // If the inflated tab layout has no tab_item_tv, the lookup is null and the tab gets
            // no title.
            if (textView != null) textView!!.text = tabs[i]!!.title
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The old mediator is detached first, then replaced by a new lazy. Without this, the next
        // onViewCreated would reuse a mediator tied to destroyed views.
        getMediator().detach()
        mediatorLazy = lazy { buildTabMediator() }
    }

    private fun buildAdapter(): FragmentStateAdapter {
        return object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // position stays within 0..1 because getItemCount returns the size of tabs.
                return PostCategoryFragment.newInstance(tabs[position]!!, currentChannel)
            }

            override fun getItemCount(): Int {
                return tabs.size
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        bindChannel()

    }


    private fun bindChannel() {
        // A missing argument gives null. The title is then left as is and no permission request is
        // sent.
        val nav: ChannelNavBean? = arguments?.getSerializable("args_channel") as ChannelNavBean?
        if (nav != null) {
            // Only nav-post channels take their title from extraData. A null extraData or title
            // shows an empty string.
            if (nav.isNavPostChannel()) {
                var textView =requireView().findViewById<TextView>(ViewIds.post_tv_title)
                if(textView !=null){
                    textView.text =nav.extraData?.title ?:""
                }

            }
        }


        currentChannel = nav
        //发帖权限控制
        if (currentChannel != null && currentChannel?.channelId != null) {
            var model = ViewModelProvider(this).get(MessageViewModel::class.java)
            // A null serverId falls back to an empty string. channelId was checked non-null just
            // above.
            model.getServerChannelBasic(currentChannel?.serverId ?: "",
                currentChannel?.channelId ?: "",
                this,
                { basicResponse ->

                    if (basicResponse?.channel?.auth?.send_post == 1) {
                        requireView().findViewById<Button>(ViewIds.add_post).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<Button>(ViewIds.add_post).visibility = View.GONE
                    }

                },
                {
                    requireView().findViewById<Button>(ViewIds.add_post).visibility = View.GONE
                })
        }


    }

    private fun setupViews() {
         MediaPreviewController.getInstance().setHandler(ChatMessageActionHandler(requireContext(), activity))

        val width: Int = DensityUtils.dp2px(context, 16f)
        val height: Int = DensityUtils.dp2px(context, 2f)
        val indicatorDrawable: GradientDrawable = object : GradientDrawable(Orientation.BL_TR, intArrayOf(
            resources.getColor(R.color.black), resources.getColor(R.color.black))) {
            // This ignores the span TabLayout passes and centres a fixed-size bar. Example at 3x
            // density: left 0, right 200 and width 48 px give bounds 76..124, with a height of 6
            // px.
            override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                //指示器固定宽高，水平居中
                val indicatorLeft = (left + right - width) / 2
                var indicatorRightString = indicatorLeft + width;
                super.setBounds(indicatorLeft, top, indicatorRightString, top + height)
            }
        }.apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dp2px(context, 1f).toFloat()
        }

        requireView().findViewById<TabLayout>(ViewIds.post_tab).apply {
            setSelectedTabIndicator(indicatorDrawable)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // A selected tab turns bold 17 in C1. An unselected tab returns to normal 15 in
                // C3. Reselecting changes nothing.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    applyTabStyle(tab, Typeface.BOLD, 17f, R.color.C1)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    applyTabStyle(tab, Typeface.NORMAL, 15f, R.color.C3)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
        }

        requireView().findViewById<ViewPager2>(ViewIds.post_viewpager).apply {
            // The adapter must be set before getMediator().attach(), because
            // TabLayoutMediator.attach throws if the ViewPager2 has no adapter.
            adapter = this@PostListFragment.getAdapter()
            // The fragment opens on position 1, the "time" tab, without animation.
            setCurrentItem(1, false)
        }

        getMediator().attach()

        requireView().findViewById<Button>(ViewIds.add_post).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The arguments are re-read at click time. Without a nav or its extraData nothing
                // is launched, but the analytics event below is still reported.
                val nav: ChannelNavBean? = arguments?.getSerializable("args_channel") as ChannelNavBean?
                if (nav != null) {
                    nav.extraData?.let {
                        // postId and channelName are left empty, and the ids come from extraData
                        // rather than the nav's own fields.
                        val bundle = PostNavBean(postId = "", channelId = it.channel_id, serverId = it.server_id, channelName = "")
                        EditPostActivity.launch(v!!.context, bundle)
                    }

                }
                //运营后台埋点:标记
                val event = Analytics.create(EventKey.zmsj_forum)
                event.action("click")
                event.page("forum_list")
                event.element("forum_add")
                event.report()
            }
        })

        requireView().findViewById<ImageView>(ViewIds.post_iv_back).setOnClickListener(BackClickListener)
        requireView().findViewById<ImageView>(ViewIds.post_iv_member).setOnClickListener(MemberClickListener)
    }


    /**
     * This builds and returns a new fragment and does not touch the receiver. A null args leaves
     * the bundle empty, so bindChannel finds no channel.
     */
    fun withNavBean(args: ChannelNavBean?): PostListFragment {
        val arguments = Bundle()

        if (args != null) {
            arguments.putSerializable("args_channel", args)
        }

        val fragment = PostListFragment()
        fragment.setArguments(arguments)
        return fragment
    }

    private fun applyTabStyle(tab: TabLayout.Tab, style: Int, textSize: Float, @ColorRes colorId: Int) {
        val tView = findTabTextView(tab)
        // The styling runs 300 ms later, posted to the text view. A tab without a custom text view
        // is left unchanged.
        tView?.postDelayed({
            tView!!.setTypeface(null, style)
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is in dp.
            tView!!.setTextSize(1, textSize)
            tView!!.setTextColor(tView!!.resources.getColor(colorId))
        }, 300)
    }

    private fun findTabTextView(tab: TabLayout.Tab): TextView? {
        // customView is only set in the mediator's tab callback. Before that callback runs, this
        // returns null.
        val view = tab.customView
        return view?.findViewById(R.id.tab_item_tv)
    }


    private fun getMediator(): TabLayoutMediator {
        return mediatorLazy.value
    }

    private fun getAdapter(): FragmentStateAdapter {
        return adapterLazy.value
    }

}
