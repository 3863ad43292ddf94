/*
 * Shows the posts returned by ServerViewModel.getMyPostList in a paged list with pull-to-refresh
 * and load-more, and lets the user open, edit or delete each post. onCreate sets up the
 * RecyclerView with a lazily built MyPostAdapter and loads the first page; loadPosts either
 * replaces the list or appends to it, and saves the returned token in nextPageToken for the next
 * onLoadMore. Tapping a row opens the detail screen. Tapping a child view opens an options dialog
 * whose chosen action code leads to the edit screen, or to a confirm dialog that calls deletePost
 * and removes the row on success. Each of these interactions reports an analytics event.
 */
package com.obdario.sj.post.activity

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.post.adapter.MyPostAdapter
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import unnamed.Analytics
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import unnamed.ErrorMessages
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import unnamed.OptionListDialog
import unnamed.StatusBarUtils

class MyPostListActivity : LoginStateActivity(), OnLoadMoreListener {

    /**
     * Action codes stored as SettingItem values; the option dialog's click handler compares the
     * chosen item's value with these to choose between edit and delete.
     */
    val deleteAction = 1
    val editAction = 2

    /**
     * Paging token taken from the npt of the last non-null response. It is null before the first
     * load, so that load asks for the first page; onLoadMore passes it back to loadPosts.
     */
    private var nextPageToken : String? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * The ViewModel is looked up lazily and scoped to this activity; the first access is through
     * loadPosts, called from onCreate.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this)[ServerViewModel::class.java]
    }
    /**
     * The adapter is built on first access, which happens when onCreate assigns it to the
     * RecyclerView, so its listeners are registered only once.
     */
    private val adapterLazy: Lazy<MyPostAdapter> = lazy {
        createAdapter()
    }

    val viewModel by viewModelLazy
    val adapter by adapterLazy

    fun createAdapter(): MyPostAdapter {
        return MyPostAdapter(this).apply {
            setHasStableIds(true)
            // Registers this activity with the adapter's load-more module, so reaching the end of
            // the list calls onLoadMore.
            loadMoreModule.setOnLoadMoreListener(this@MyPostListActivity)
            setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val data = adapter.getItem(position)

                    // getItem is not typed as PostBean here, so the item is checked first;
                    // anything else only shows a toast.
                    if (data is PostBean) {
                        PostDetailActivity.launch(
                            view.context,
                            data.post_id, data.channel_id, data.server_id, data.channel?.channel_name ?: "",
                            serverName = data.server?.server_name)

                        reportPostEvent(data, "forum")
                    } else {
                        Toast.makeText(this@apply.context, "数据错误", Toast.LENGTH_SHORT).show()
                    }
                }
            })
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val data = adapter.getItem(position)
                    // The options are rebuilt on every tap. Each item's second argument is
                    // settingItems.size at the time it is added: an unapproved post gets edit at 0
                    // and delete at 1, while an approved post gets only delete at 0.
                    val settingItems = mutableListOf<SettingDialogRecyclerAdapter.SettingItem>()

                    if (data is PostBean) {
                        if (data.isApproved.not()) {
                            settingItems.add(
                                SettingDialogRecyclerAdapter.SettingItem(
                                    resources.getString(R.string.common_edit),
                                    settingItems.size,
                                    editAction
                                )
                            )
                        }
                        settingItems.add(
                            SettingDialogRecyclerAdapter.SettingItem(
                                resources.getString(R.string.common_delete),
                                settingItems.size,
                                deleteAction,
                                resources.getColor(R.color.C15)
                            )
                        )

                        // The dialog is built from the same settingItems list, so the position it
                        // reports indexes straight into that list.
                        val settingDialog = OptionListDialog(this@MyPostListActivity, settingItems)

                        settingDialog.setOnOptionClickListener(object : ListDialogRecyclerAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                settingDialog.dismiss()

                                val settingItem = settingItems[position]

                                // An item with a null value does nothing apart from the dismiss
                                // above.
                                settingItem.value?.let {
                                    if (it == editAction) {
                                        EditPostActivity.launch(
                                            this@MyPostListActivity,
                                            PostNavBean(
                                                postId = data.post_id,
                                                channelId = data.channel_id,
                                                serverId = data.server_id,
                                                channelName = data.channel?.channel_name ?: "",
                                                serverName = data.server?.server_name
                                            ))

                                        reportPostEvent(data, "forum_more_edit")
                                    } else if (it == deleteAction) {
                                        // This branch only opens a confirmation; the post is
                                        // deleted only when the positive button is pressed.
                                        val confirmDialog = ConfirmDialog(
                                            this@MyPostListActivity,
                                            R.string.server_setting_confirm_delete_post
                                        )
                                        confirmDialog.show()
                                        confirmDialog.setPositiveButtonText(resources.getString(R.string.common_delete))
                                        confirmDialog.setPositiveClickListener(object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    if (data != null) {
                                                        val settingItem = settingItems[position]
                                                        settingItem.value?.let {
                                                            val code = it as? Int ?: -1
                                                            if (code == editAction) {
                                                                Toast.makeText(confirmDialog.context, "编辑", Toast.LENGTH_SHORT).show()
                                                            } else if (code == deleteAction) {
                                                                // On success, the same PostBean instance is removed
                                                                // from the adapter. On failure, a toast shows the
                                                                // text that ErrorMessages builds from the error's
                                                                // msg and code. A null channel_id is sent as an
                                                                // empty string.
                                                                viewModel.deletePost(data.post_id, data.server_id, data.channel_id ?: "", this@MyPostListActivity, {
                                                                    this@MyPostListActivity.adapter.remove(data)
                                                                }, {
                                                                    Toast.makeText(this@MyPostListActivity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                                                                })
                                                            }
                                                        }
                                                    }
                                                    // The dialog closes right after deletePost is
                                                    // called, without waiting for either callback.
                                                    confirmDialog.dismiss()
                                                }
                                            })
                                        confirmDialog.setNegativeClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                confirmDialog.dismiss()
                                            }

                                        })

                                        // Reported when the confirm dialog opens, not when the
                                        // deletion is confirmed or succeeds.
                                        reportPostEvent(data, "forum_more_dele")
                                    }
                                }
                            }
                        })
                        settingDialog.show()

                        // Reported each time the options dialog is shown, before the user picks
                        // anything.
                        reportPostEvent(data, "forum_more")
                    }
                }
            })
        }
    }

    override fun isShowToolbar(): Boolean {
        return true
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.user_my_posts)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_post_list)
        StatusBarUtils.setStatusBarStyle(this, true)
        val recyclerView = findViewById<RecyclerView>(R.id.my_post_rv)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        // The divider is a 6dp plain rectangle filled with colour C10, drawn between vertical rows
        // in place of the default line.
        val linearItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL).apply {
            val bgShape = ShapeDrawable(RectShape())
            bgShape.intrinsicHeight = DensityUtils.dp2px(recyclerView.context, 6f)
            bgShape.paint.color = recyclerView.context.resources.getColor(R.color.C10)
            setDrawable(bgShape)
        }

        recyclerView.addItemDecoration(linearItemDecoration)
        recyclerView.adapter = adapter

        swipeRefreshLayout = findViewById(R.id.post_swipe_layout)
        // A pull-to-refresh reloads from the first page with a null token and replaces the current
        // list.
        swipeRefreshLayout.setOnRefreshListener {
            loadPosts(false)
        }

        loadPosts(false)

        // Screen-view event, sent once per onCreate, with the same event key that reportPostEvent
        // uses.
        var event = Analytics.newEvent(EventKey.zmsj_my)
        event.setAction("show")
        event.setSource("my_forum")
        event.report()
    }

    override fun onLoadMore() {
        // Paging does nothing while the list is empty, because there is no earlier page to
        // continue from.
        if (adapter.data.size == 0) {
            return
        } else {
            // nextPageToken may be null if the last response had no npt.
            loadPosts(true, nextPageToken)
        }
    }

    /**
     * Every click event shares the zmsj_my key and the my_forum_click action. The source tells
     * them apart: forum for opening a post, forum_more for the options dialog, forum_more_edit for
     * edit and forum_more_dele for delete.
     */
    fun reportPostEvent(data: PostBean, source: String) {
        var event = Analytics.newEvent(EventKey.zmsj_my)
        event.setAction("my_forum_click")
        event.setSource(source)
        event.setTitle(data.title)
        event.setPostId(data.post_id)
        event.setChannelId(data.channel_id)
        event.setServerId(data.server_id)
        event.report()
    }

    /**
     * loadMore selects append mode, which completes or ends the load-more module, or replace mode,
     * which resets the list and sets whether load-more is enabled. The first callback receives the
     * result and the second handles failure; both stop the refresh spinner.
     */
    fun loadPosts(loadMore: Boolean,pageToken: String? = null) {
        viewModel.getMyPostList(pageToken, this, { result ->
            swipeRefreshLayout.isRefreshing = false

            // A null result is reported as a load-more failure even when this is a refresh.
            if (result != null) {
                if (loadMore) {
                    result.list?.let { adapter.addData(it) }

                    // has_more is nullable, and null counts as no more pages. For example, true
                    // keeps paging open, while false or null calls loadMoreEnd.
                    if (result.has_more == true) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd(true)
                    }
                } else {
                    // Replacing the list also drops any rows appended by earlier load-more calls.
                    adapter.setList(result.list)
                    // After a refresh, load-more is enabled only when the server says more pages
                    // exist.
                    adapter.loadMoreModule.isEnableLoadMore = result.has_more == true
                }

                // The token is overwritten after every non-null result, so a refresh restarts
                // paging from the refreshed first page.
                nextPageToken = result.npt
            } else {
                adapter.loadMoreModule.loadMoreFail()
            }
        }, {
            // If a refresh fails, the existing rows are left unchanged; only a failed load-more
            // marks the load-more module as failed.
            swipeRefreshLayout.isRefreshing = false

            if (loadMore) {
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }
}
