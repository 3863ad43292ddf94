/*
 * Shows the signed-in user's own comments in a paged, pull-to-refresh list, where tapping a
 * comment opens its post and a long press offers deletion. onCreate sets up the RecyclerView and
 * loads the first page. loadComments asks ServerViewModel for a page and either replaces the list
 * or appends to it, keeping the returned npt in mNpt for the next page. The adapter's load-more
 * module calls back into onLoadMore, and deletion runs from an option dialog through a confirm
 * dialog into viewModel.deleteComment. Each step reports an analytics event through
 * trackReplyClick.
 */
package com.obdario.sj.post.activity

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.post.adapter.MyCommentAdapter
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.ErrorMessages
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import unnamed.OptionListDialog
import unnamed.StatusBarUtils
import unnamed.ConfirmDialog

class MyCommentListActivity : LoginStateActivity(), OnLoadMoreListener {
    val viewModel: ServerViewModel by lazy {
        ViewModelProvider(this)[ServerViewModel::class.java]
    }

    /**
     * Built lazily on first access, so createAdapter can register this activity as the load-more
     * listener; the first access is the recyclerView.adapter assignment in onCreate.
     */
    val adapter: MyCommentAdapter by lazy {
        createAdapter()
    }

    /**
     * Stays null until a page loads, then is overwritten after every successful page, both refresh
     * and load-more. Only load-more requests pass it; refresh always requests with null.
     */
    private var mNpt: String? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Opens the post of the tapped comment and passes the comment id along with it. Missing post,
     * channel or server ids are sent as empty strings, and a missing server name as null.
     */
    private class ItemClickListener(private val commentAdapter: MyCommentAdapter, private val activity: MyCommentListActivity) : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // An item that is not a CommentBean casts to null and falls through to the error
            // toast.
            val bean = adapter.getItem(position) as? CommentBean
            if (bean != null) {
                val context = view.context
                PostDetailActivity.launch(
                    context,
                    bean.post_id ?: "",
                    bean.post?.channel?.channel_id ?: "",
                    bean.post?.server?.server_id ?: "",
                    bean.post?.channel?.channel_name ?: "",
                    bean.comment_id,
                    bean.post?.server?.server_name
                )
                activity.trackReplyClick(bean, "reply")
            } else {
                Toast.makeText(commentAdapter.context, "数据错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The option dialog is shown even when the item is null; in that case the delete path later
     * only dismisses its dialog.
     */
    private class ItemLongClickListener(private val activity: MyCommentListActivity) : OnItemChildLongClickListener {
        override fun onItemChildLongClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ): Boolean {
            val bean = adapter.getItem(position) as? CommentBean
            val dataList = ArrayList<SettingDialogRecyclerAdapter.SettingItem>()
            // The single delete entry gets dataList.size as its index argument, which is 0 because
            // the list is empty at that point.
            dataList.add(
                SettingDialogRecyclerAdapter.SettingItem(
                    activity.resources.getString(R.string.common_delete),
                    dataList.size,
                    1,
                    activity.resources.getColor(R.color.C15)
                )
            )
            val dialog = OptionListDialog(activity, dataList)
            val optionListener = DeleteOptionListener(dialog, activity, bean)
            dialog.setOnOptionClickListener(optionListener)
            dialog.show()
            if (bean != null) {
                activity.trackReplyClick(bean, "reply_press")
            }
            // Returning true consumes the long press so no other handler sees it.
            return true
        }

        /**
         * Holds the dialog, activity and comment so the nested confirm listener can reach them
         * through its reference to this object.
         */
        private class DeleteOptionListener(
            private val dialog: OptionListDialog,
            private val activity: MyCommentListActivity,
            private val bean: CommentBean?
        ) : ListDialogRecyclerAdapter.OnItemClickListener {
            /**
             * Any option position leads to the delete confirmation, since the list holds only the
             * delete entry.
             */
            override fun onItemClick(position: Int) {
                dialog.dismiss()
                val confirm = ConfirmDialog(activity, R.string.post_comment_delete_desc)
                confirm.show()
                confirm.setPositiveButtonText(activity.resources.getString(R.string.common_delete))
                val confirmListener = DeleteConfirmListener(confirm, this)
                confirm.setPositiveClickListener(confirmListener)
                val cancelListener = DeleteCancelListener(confirm)
                confirm.setNegativeClickListener(cancelListener)
                if (bean != null) {
                    activity.trackReplyClick(bean, "reply_press_dele")
                }
            }

            private class DeleteConfirmListener(
                private val dialog: ConfirmDialog,
                private val option: DeleteOptionListener
            ) : View.OnClickListener {
                /**
                 * With a non-null comment this sends the delete request. On success the same bean
                 * object is removed from the adapter; on failure a toast shows the message that
                 * ErrorMessages builds from the error's msg and code.
                 */
                override fun onClick(v: View?) {
                    val origin = option.bean
                    if (origin != null) {
                        option.activity.viewModel.deleteComment(
                            origin.comment_id ?: "",
                            origin.post_id ?: "",
                            origin.post?.server?.server_id ?: "",
                            origin.post?.channel?.channel_id ?: "",
                            option.activity,
                            Observer {
                                option.activity.adapter.remove(origin)
                            },
                            Observer {
                                Toast.makeText(
                                    option.activity,
                                    ErrorMessages.getMessage(it.msg, it.code),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        )
                    }
                    // The dialog closes as soon as the request is issued, without waiting for its
                    // result.
                    dialog.dismiss()
                }
            }

            private class DeleteCancelListener(private val dialog: ConfirmDialog) : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            }
        }
    }

    fun createAdapter(): MyCommentAdapter {
        val adapter = MyCommentAdapter()
        adapter.setHasStableIds(true)
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        adapter.setOnItemClickListener(ItemClickListener(adapter, this))
        adapter.setOnItemChildLongClickListener(ItemLongClickListener(this))
        return adapter
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.user_my_comments)
    }

    /**
     * setContentView must run before the findViewById calls. The divider is a 6 dp solid rectangle
     * drawn in colour C10 between rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_post_list)
        StatusBarUtils.setStatusBarStyle(this, true)

        val recyclerView: RecyclerView = findViewById(R.id.my_post_rv)
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.VERTICAL,
            false)
        val dividerItemDecoration = DividerItemDecoration(
            recyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        val drawable = ShapeDrawable(RectShape())
        drawable.intrinsicHeight = DensityUtils.dpToPx(recyclerView.context, 6f)
        drawable.paint.color = recyclerView.context.resources.getColor(R.color.C10)
        dividerItemDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = adapter

        swipeRefreshLayout = findViewById(R.id.post_swipe_layout)
        // A pull to refresh reloads the first page with a null npt and replaces the whole list.
        swipeRefreshLayout.setOnRefreshListener { loadComments(false) }
        loadComments(false)

        val event = Analytics.instance.newEvent(EventKey.zmsj_my)
        event.setAction("show")
        event.setLabel("my_reply")
        event.report()
    }

    /**
     * With no data yet there is no page to continue from, so no request is made; otherwise the
     * stored mNpt selects the next page.
     */
    override fun onLoadMore() {
        if (adapter.data.isEmpty()) {
            return
        }
        loadComments(true, mNpt)
    }

    /**
     * Both observers stop the refresh spinner. For example, if the first page returns
     * has_more=true and npt "a", load-more is enabled and mNpt becomes "a". The next scroll calls
     * loadComments(true, "a"), and if that page returns has_more=false, loadMoreEnd(true) stops
     * further paging.
     */
    fun loadComments(isLoadMore: Boolean, npt: String? = null) {
        viewModel.getMyCommentList(
            npt,
            this,
            Observer {
                swipeRefreshLayout.isRefreshing = false

                if (it != null) {
                    if (isLoadMore) { // 加载更多的情况
                        it.list?.let {
                            adapter.addData(it)
                        }

                        // A null has_more counts as false, which ends paging.
                        if (it.has_more == true) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        // 首页情况
                        adapter.setList(it.list)
                        // Load-more stays disabled when has_more is null or false, so onLoadMore
                        // is not triggered for a single-page result.
                        adapter.loadMoreModule.isEnableLoadMore = it.has_more ?: false
                    }

                    // Stored even when null, in which case a later load-more request also passes
                    // null.
                    mNpt = it.npt
                } else {
                    // A null response marks load-more as failed even on a refresh.
                    adapter.loadMoreModule.loadMoreFail()
                }
            },
            Observer {
                swipeRefreshLayout.isRefreshing = false
                // A failed refresh leaves the current list as it is; only a failed load-more is
                // reported to the load-more module.
                if (isLoadMore) {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
        )
    }

    /**
     * Reports a my_forum_click event whose label names the gesture: "reply" for a tap,
     * "reply_press" for a long press and "reply_press_dele" for choosing delete. The post-level
     * channel_id and server_id fields are read here, not the nested channel and server objects.
     */
    fun trackReplyClick(comment: CommentBean, event: String?) {
        val builder = Analytics.instance.newEvent(EventKey.zmsj_my)
        builder.setAction("my_forum_click")
        builder.setLabel(event)
        builder.setPostTitle(comment.post?.title)
        builder.setPostId(comment.post_id)
        builder.setChannelId(comment.post?.channel_id)
        builder.setServerId(comment.post?.server_id)
        builder.setCommentId(comment.comment_id)
        builder.report()
    }

    override fun isShowToolbar(): Boolean {
        return true
    }
}
