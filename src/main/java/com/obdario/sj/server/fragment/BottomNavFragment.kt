/*
 * Hosts the bottom tab bar and switches the navigation host between server, friends, discover and
 * mine content. A switch happens on a tab click, a tab-switch event or a back press. bindTabViews
 * wires the four tabs and their badges, and onViewCreated then starts the friend-request badge,
 * the unread and tab-switch observers and the back handler, all of which read the fields it
 * filled. selectedButtonId records the current tab and turns repeated selections into no-ops.
 * Panel state events slide the whole bar in or out through one cancellable animator.
 */
package com.obdario.sj.server.fragment

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.obdario.sj.R
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.base.BackDisposeFragment
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ApplyFriendViewModel
import com.obdario.sj.viewmodel.FriendViewModel
import unnamed.Analytics
import unnamed.BackDispose
import unnamed.ChatSession
import unnamed.ImageTransforms
import unnamed.NavigationEvents
import unnamed.PanelNavState
import unnamed.ServerLocalCache
import unnamed.UnreadEvents
import unnamed.applyNumberFont
import unnamed.setNumberText

class BottomNavFragment : BackDisposeFragment(), View.OnClickListener {
    /**
     * Only the latest slide animation is kept, so setTabState and onDestroyView can cancel it
     * before starting another or dropping the view.
     */
    private var animator: ValueAnimator? = null
    /**
     * View id of the current tab. It is 0 until setupTab marks the server tab, and selectTab
     * compares against it to skip re-selecting.
     */
    private var selectedButtonId: Int = 0
    /**
     * Last applied panel state, compared in setTabState so a repeated state does not restart the
     * animation.
     */
    private var currentState: PanelNavState? = null
    private var serverButton: View? = null
    private var friendButton: View? = null
    private var discoverButton: View? = null
    private var mineButton: View? = null
    private var mineTipsView: View? = null
    private var serverMsgCount: TextView? = null
    private var friendMsgCount: TextView? = null
    private val TAG = "BottomNavFragment"

    /**
     * Distance the bar slides down when hiding. It is read from resources on first use, so the
     * fragment must be attached by then.
     */
    val navBarHeight: Float by lazy { resources.getDimension(R.dimen.zm_bottom_nav_bar_height) }

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bottom_nav_bar, container, false)
    }

    override fun onDestroyView() {
        // Stops the running slide so its update listener no longer moves the view being torn down.
        animator?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first: the observers, badge callbacks and first-visit selection below all read
        // the tab and badge fields it fills.
        bindTabViews(view)
        initFriendData()
        observeViewModels()
        addDispose(object : BackDispose {
            override fun onBackPressed(): Boolean {
                return handleBackPressed()
            }
        })
        // 首次访问时自动选中发现tab
        if (ServerLocalCache.isFirstVisitServer()){
            discoverButton?.let {
                selectTab(it)
            }
            // Clearing the flag makes the discover tab the default only once.
            ServerLocalCache.setFirstVisitServer(false)
        }
    }


    /**
     * 处理返回键, 如果当前tab不是服务器tab,
     * 则跳转到服务器tab
     */
    private fun handleBackPressed(): Boolean {
        // On the server tab this returns false so the back press passes on to other handlers. On
        // any other tab the press is consumed by switching to the server tab, or passed on if that
        // view is missing.
        if (selectedButtonId == R.id.obdario_server_btn) {
            return false
        }
        serverButton?.let {
            selectTab(it)
            return true
        }
        return false
    }

    /**
     * 监听未读数和tab切换事件
     */
    private fun observeViewModels() {
        UnreadEvents.observeUnreadCount(this, Observer {
            serverMsgCount?.let { tv ->
                if (it > 0) {
                    tv.visibility = View.VISIBLE
                    tv.setNumberText(it)
                } else {
                    tv.visibility = View.GONE
                }
            }
        })

        ChatSession.observeTabSwitch(this, Observer {
            // Event codes map 1 to server, 2 to friends, 3 to mine and 4 to discover; any other
            // value is ignored.
            when (it) {
                1 -> {
                    serverButton?.let { sb ->
                        selectTab(sb)
                    }
                }
                2 -> {
                    friendButton?.let { fb ->
                        selectTab(fb)
                    }
                }
                3 -> {
                    mineButton?.let { mb ->
                        selectTab(mb)
                    }
                }
                4 -> {
                    discoverButton?.let { db ->
                        selectTab(db)
                    }
                }
            }
        })
    }


    private fun animateTabTranslation(view: View, show: Boolean) {
        // The slide starts from the current translation, so one interrupted by setTabState
        // continues from where it stopped. For example, a hide cancelled at half of navBarHeight
        // makes the next show run from that half down to 0.
        val translation = ValueAnimator.ofFloat(view.translationY, if (show) 0.0f else navBarHeight)
        translation.interpolator = FastOutSlowInInterpolator()
        // Showing takes 250 ms and hiding 200 ms.
        translation.duration = if (show) 250 else 200
        translation.addUpdateListener { animator ->
            val value = animator.animatedValue
            when (value) {
                is Float -> {
                    view.translationY = value
                }
            }
        }
        translation.start()
        this.animator = translation
    }

    /**
     * *绑定底部的tab视图
     * @param v
     *
     */
    private fun bindTabViews(v: View) {
        this.serverButton = v.findViewById(R.id.obdario_server_btn)
        this.friendButton = v.findViewById(R.id.obdario_friend_btn)
        this.discoverButton = v.findViewById(R.id.obdario_discover_btn)
        this.mineButton = v.findViewById(R.id.obdario_mine_btn)
        // Only the server tab starts selected, which matches the selectedButtonId that setupTab
        // sets for it.
        setupTab(serverButton, R.drawable.bottom_nav_bar_server_icon, R.string.bottom_tab_server, true)
        setupTab(friendButton, R.drawable.bottom_nav_bar_friend_icon, R.string.bottom_tab_friends, false)
        setupTab(discoverButton, R.drawable.bottom_nav_bar_discover_icon, R.string.bottom_tab_discover, false)
        setupTab(mineButton, 0, R.string.bottom_tab_mine, false) //头像不是资源ID，此处随便填一个
        // Panel state changes drive the show and hide slide of the whole bar.
        NavigationEvents.Companion.observeStartPanelState(this, Observer {
            when (it) {
                is PanelNavState -> {
                    setTabState(it)
                }
            }
        })
    }

    /**
     * *选择tab
     * @param tab 要选择的tab
     *
     */
    private fun selectTab(tab: View) {
        // setupTab pre-sets the server id, so selecting the server tab before any other tab
        // returns here without navigating.
        if (selectedButtonId == tab.id) {
            //已经选择
            return
        }
        selectedButtonId = tab.id
        // Precondition: the nav host with id zm_nav_host is looked up in the parent fragment
        // manager and cast directly.
        val navHostFragment = parentFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        // Each branch marks exactly one tab selected and bold and dims the mine avatar to half
        // alpha unless the mine tab is chosen. It then navigates to that tab's destination.
        when(tab.id) {
            R.id.obdario_server_btn -> {
                setTabSelected(serverButton, true)
                setTabSelected(friendButton, false)
                setTabSelected(discoverButton, false)
                setTabSelected(mineButton, false)
                setMineIconAlpha(0.5f)
                navHostFragment.navController.navigate(R.id.server_tab_content)
            }
            R.id.obdario_friend_btn -> {
                setTabSelected(serverButton, false)
                setTabSelected(friendButton, true)
                setTabSelected(discoverButton, false)
                setTabSelected(mineButton, false)
                setMineIconAlpha(0.5f)
                navHostFragment.navController.navigate(R.id.friends_tab_content)
            }
            R.id.obdario_discover_btn -> {
                setTabSelected(serverButton, false)
                setTabSelected(friendButton, false)
                setTabSelected(discoverButton, true)
                setTabSelected(mineButton, false)
                setMineIconAlpha(0.5f)
                navHostFragment.navController.navigate(R.id.discover_server_content)
            }
            R.id.obdario_mine_btn -> {
                setTabSelected(serverButton, false)
                setTabSelected(friendButton, false)
                setTabSelected(discoverButton, false)
                setTabSelected(mineButton,  true)
                setMineIconAlpha(1.0F)
                navHostFragment.navController.navigate(R.id.mine_tab_content)
            }
        }
    }

    /**
     * *设置tab属性
     * @param tab 指定tab
     * @param iconRes 图标
     * @param labelRes 文字信息
     * @param selected 是否默认选中
     *
     */
    private fun setupTab(
            tab: View?, @DrawableRes iconRes: Int, @StringRes labelRes: Int, selected: Boolean) {
        // Tabs not found in the layout are skipped.
        if (tab == null) return
        tab.isSelected = selected
        tab.setOnClickListener(this)
        tab.findViewById<ImageView>(R.id.bottom_nav_icon).setImageResource(iconRes)
        tab.findViewById<TextView>(R.id.bottom_nav_tv).setText(labelRes)
        when(tab.id) {
            R.id.obdario_server_btn -> {
                // Records the server tab as current, so later selectTab calls know it is already
                // shown.
                selectedButtonId = R.id.obdario_server_btn
                serverMsgCount = tab.findViewById(R.id.bottom_nav_msg_count)
                serverMsgCount?.applyNumberFont()
                setTabLabelBold(tab, true)
            }
            R.id.obdario_friend_btn -> {
                friendMsgCount = tab.findViewById(R.id.bottom_nav_msg_count)
                friendMsgCount?.applyNumberFont()
            }
            R.id.obdario_mine_btn -> {
                // This UserViewModel is scoped to this fragment, unlike the activity-scoped friend
                // view models in initFriendData.
                val viewModelProvider = ViewModelProvider(this)
                val userVM = viewModelProvider.get(UserViewModel::class.java)
                val userInfoLiveData = userVM.userInfoLiveData
                // Bound to the view lifecycle: each user info update reloads the avatar cropped to
                // a circle, with the default mine icon as placeholder.
                userInfoLiveData?.observe(viewLifecycleOwner, Observer{
                    Glide.with(this@BottomNavFragment)
                            .load(it?.icon)
                            .placeholder(R.drawable.bottom_nav_bar_mine_icon)
                            .transform(ImageTransforms.CIRCLE)
                            .into(tab.findViewById<ImageView?>(R.id.bottom_nav_icon))
                })
                // The avatar starts dimmed because the mine tab is not the initial selection.
                setMineIconAlpha(0.5f)
                // The tips marker is made visible every time this tab is set up.
                mineTipsView = tab.findViewById<View>(R.id.bottom_nav_tips)
                mineTipsView?.let {
                    it.visibility  = View.VISIBLE
                }
            }
        }
    }

    /**
     * Accepts null so that selectTab can pass tab fields that were not found in the layout.
     */
    private fun setTabSelected(tab: View?, selected: Boolean) {
        if (tab == null) {
            return
        }
        tab.isSelected = selected
        setTabLabelBold(tab, selected)
    }
    /**
     * The avatar icon is at full alpha only while the mine tab is selected.
     */
    private fun setMineIconAlpha(alpha: Float) {
        mineButton?.let {
            val icon = it.findViewById<View>(R.id.bottom_nav_icon)
            icon.alpha = alpha
        }
    }

    private fun setTabLabelBold(tab: View?, selected: Boolean) {
        if (tab == null) return
        val textView = tab.findViewById<TextView>(R.id.bottom_nav_tv)
        textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun setTabState(state: PanelNavState?){
        if (state == currentState) { //避免重新开始动画
            return
        }
        this.currentState = state
        // Any running slide is cancelled before the new state is applied, so two animators never
        // compete over translationY.
        animator?.cancel()
        this.view?.let {
            // SHOWN and OPENING both slide the bar in, and CLOSING keeps it visible while sliding
            // out. HIDDEN makes it invisible at once, leaving translationY wherever the cancelled
            // slide stopped. A null state matches no branch.
            if (state == PanelNavState.SHOWN) {
                it.visibility = View.VISIBLE
                animateTabTranslation(it, true)
            } else if(state == PanelNavState.OPENING) {
                it.visibility = View.VISIBLE
                animateTabTranslation(it, true)
            } else if (state == PanelNavState.CLOSING) {
                it.visibility = View.VISIBLE
                animateTabTranslation(it, false)
            } else if (state == PanelNavState.HIDDEN) {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 朋友tab的小红点
     */
    private fun setFriendBadgeCount(count: Int) {
        // Same rule as the server badge: a positive count is shown and anything else hides the
        // badge.
        friendMsgCount?.let { tv ->
            if (count > 0) {
                tv.visibility = View.VISIBLE
                tv.setNumberText(count)
            } else {
                tv.visibility = View.GONE
            }
        }
    }

    /**
     * Activity-scoped, so the request list is shared with other screens of the same activity.
     */
    private val applyFriendViewModel: ApplyFriendViewModel by activityViewModels()
    private fun initFriendData() {
        val friendViewModel: FriendViewModel = ViewModelProvider(requireActivity()).get(FriendViewModel::class.java)
        // init receives the activity-scoped FriendViewModel before loadApplyList is called.
        applyFriendViewModel.init(friendViewModel, requireActivity())
        applyFriendViewModel.loadApplyList(Observer {
            // A null list counts as zero and hides the badge; three pending requests, for example,
            // show 3.
            setFriendBadgeCount(it?.size ?: 0)
        })
    }

    /**
     * *Tab点击事件
     * *@param v tab点击的视图
     *
     */
    override fun onClick(v: View) {
        //选中当前点击的tab
        selectTab(v)
        // This runs even when selectTab returned early, so clicking the tab that is already
        // selected still reports an analytics event labelled for that tab.
        when (v.id) {
            R.id.obdario_discover_btn -> {
                Analytics.event(EventKey.zmsj_mainbutton).apply {
                    action("click")
                    label("zmsj_discover")
                    report()
                }
            }
            R.id.obdario_friend_btn -> {
                Analytics.event(EventKey.zmsj_mainbutton).apply {
                    action("click")
                    label("zmsj_friends")
                    report()
                }
            }
            R.id.obdario_mine_btn -> {
                Analytics.event(EventKey.zmsj_mainbutton).apply {
                    action("click")
                    label("zmsj_my")
                    report()
                }
            }
            R.id.obdario_server_btn -> {
                Analytics.event(EventKey.zmsj_mainbutton).apply {
                    action("click")
                    label("zmsj_main")
                    report()
                }
            }
        }
    }
}
