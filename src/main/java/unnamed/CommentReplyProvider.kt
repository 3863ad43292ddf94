/*
 * Renders the "more replies" tail node under a parent comment and pages through that comment's
 * replies. Tapping the tail toggles `isExpanded`. Expanding either re-inserts replies cached in
 * the parent's `visibleChildren` or asks `ServerViewModel` for the next page. A loaded page is
 * appended as `CommentItemNode`s, followed by a fresh expanded tail that carries the next page
 * token. Binding an expanded tail that is not yet in `loadedTails` starts the next request, so
 * pages keep loading until `loadedTails` stops that. Collapsing moves every child after the first
 * `PREVIEW_COUNT` into the cache and out of the adapter.
 */
package unnamed

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.post.CommentParentBean
import com.obdario.sj.viewmodel.ServerViewModel
import java.util.Collections
import java.util.IdentityHashMap

internal class CommentReplyProvider : BaseNodeProvider() {
    // 通过宿主 Activity 获取 ServerViewModel
    private val viewModel: ServerViewModel by lazy {
        // Throws `ClassCastException` if `context` is not a `ViewModelStoreOwner`. Otherwise it
        // gets the `ServerViewModel` scoped to that owner.
        ViewModelProvider(context as ViewModelStoreOwner).get(
            ServerViewModel::class.java
        )
    }

    // 最新回复数量
    private val PREVIEW_COUNT = 2

    // Expanded tails that have already started a load, or that need not start one.
    private val loadedTails: MutableSet<CommentChildNode> =
        Collections.newSetFromMap(IdentityHashMap<CommentChildNode, Boolean>())


    /**
     * Reuses the value 2 as the view type, so no other provider in the same adapter may use 2.
     */
    override val itemViewType: Int = PREVIEW_COUNT

    override val layoutId: Int = R.layout.item_post_comment_last

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        when (item) {
            is CommentChildNode -> {
                // In the expanded branch, a load starts only if fewer replies are shown than
                // `totalCount` and `loadedTails.add` returns true. For example, with `totalCount`
                // 5 and children [r1, r2, r3, tail], 4 − 1 = 3 is less than 5, so one request is
                // made. Later binds of the same tail find it already in the set and skip.
                if (item.isExpanded) {
                    // 已展开，显示"收起回复"
                    helper.setText(R.id.more_tv, "收起回复")
                    helper.getView<View>(R.id.more_indicator).rotation = 180f
                    //比如删除了一个，需要重新获取更多评论放到父评论的可见子评论列表中。删除后，当前的可见回复列表数量-1
                    if (item.parentNode.childNode.size - 1 < item.totalCount && loadedTails.add(item)) {
                        // 需要开始请求下一页了
                        loadMoreReplies(bmi = item)
                    }
                } else {
                    // 收起状态，显示"展开更多回复"
                    helper.setText(
                        R.id.more_tv,
                        "查看更多回复（${(item.totalCount - item.parentNode.childNode.size + 1)}）"
                    )
                    // The collapsed label counts the replies not shown. With `totalCount` 5 and
                    // children [r1, r2, tail], it shows 5 − 3 + 1 = 3.
                    helper.getView<View>(R.id.more_indicator).rotation = 0f
                }


                // 点击事件
                helper.itemView.setOnClickListener {

                    // 切换展开/收起状态
                    item.isExpanded = !item.isExpanded
                    // 更新数据
                    if (item.isExpanded) {
                        // The tail is marked before loading, so the rebind that follows the change
                        // does not send a second request.
                        loadedTails.add(item)
                        loadMoreReplies(bmi = item)
                    } else {
                        // The tail is unmarked, so a later expand or bind can load again.
                        loadedTails.remove(item)
                        showPreview(bmi = item)
                    }
                }
            }
        }
    }


    /**
     * 显示最新的回复，默认是N条
     * * */
    private fun showPreview(bmi: CommentChildNode) {
        //收起之后需要显示前两条
        val vc = bmi.parentNode.visibleChildren
        // Requires at least `PREVIEW_COUNT` children, otherwise `subList` throws. With [r1, r2,
        // r3, r4, tail], the cache becomes [r3, r4, tail].
        vc.clear()
        vc.addAll(bmi.parentNode.childNode.subList(PREVIEW_COUNT, bmi.parentNode.childNode.size))

        // 移除旧的回复
        val adapter = getAdapter()

        // With no adapter, the cache is filled but the nodes stay on screen.
        adapter?.let { nodeAdapter ->

            vc.forEach {
                // Every cached node is removed, the tail included. The tail is then re-added from
                // the end of the cache, leaving [r1, r2, tail].
                nodeAdapter.nodeRemoveData(bmi.parentNode, it)
            }
            // 重新添加末尾的展开节点
            nodeAdapter.nodeAddData(bmi.parentNode, bmi.parentNode.visibleChildren.last())
        }


    }

    /**
     * 展开更多回复：
     * 加载下一页回复，类似帖子分页的加载更多
     * * */
    private fun loadMoreReplies(bmi: CommentChildNode) {
        //没有缓存的回复，需要请求
        if (bmi.parentNode.visibleChildren.isEmpty()) {


            // 发起加载请求
            viewModel.getPostChannelCommentList(
                postId = bmi.postId,
                commentId = bmi.nextPageToken,
                reply = bmi.commentId,
                lifecycleOwner = context as LifecycleOwner,
                success = Observer<ListResult<CommentParentBean>> { response ->
                    //末尾仍是展开节点时才追加
                    if (bmi.parentNode.childNode.lastOrNull() !is CommentChildNode) {
                        // A reply is dropped if the tail is no longer the last child when it
                        // arrives.
                        return@Observer
                    }


                    getAdapter()?.let {
                        try {
                            // If removal fails, the error is only logged, and the new page is
                            // still appended.
                            it.nodeRemoveData(bmi.parentNode, bmi)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        // This is taken after the tail is removed, so new replies go at the end.
                        val lastVisibleIndex = bmi.parentNode.childNode.size
                        //展开并追加到可见节点中
                        it.nodeAddData(
                            bmi.parentNode,
                            lastVisibleIndex,
                            response?.list?.map { bean -> CommentItemNode(bean) } ?: listOf()
                        )
                        // The new tail keeps the same parent, total and ids, stays expanded, and
                        // holds the returned `npt`, or "" when none was sent.
                        val nextTail = CommentChildNode(
                            parentNode = bmi.parentNode,
                            totalCount = bmi.totalCount,
                            isExpanded = true,
                            commentId = bmi.commentId,
                            postId = bmi.postId,
                            nextPageToken = response?.npt ?: ""
                        )
                        loadedTails.remove(bmi)
                        // An empty page or a missing token marks the new tail as loaded, so
                        // binding it will not request again. Otherwise binding it may fetch the
                        // next page.
                        if (response?.list.isNullOrEmpty() || response?.npt.isNullOrEmpty()) {
                            loadedTails.add(nextTail)
                        }
                        // The tail is added last so that it ends the child list again.
                        it.nodeAddData(bmi.parentNode, nextTail)
                    }

                },
                failure = Observer<ResponseResult<ListResult<CommentParentBean>>> { }
            )

        } else {
            //仅仅需要展示之前的回复
            getAdapter()?.let {

                //移除末尾的展开节点
                it.nodeRemoveData(bmi.parentNode, bmi.parentNode.childNode.last())

                //把缓存的回复节点重新添加到Adapter中展示
                it.nodeAddData(
                    bmi.parentNode,
                    bmi.parentNode.childNode.size,
                    bmi.parentNode.visibleChildren
                )

                //清空
                bmi.parentNode.visibleChildren.clear()
            }

        }
    }


}
