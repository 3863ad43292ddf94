/*
 * Binds post rows in a list. Each row shows the author's avatar and name, a relative time, the
 * title, optional content, up to three media thumbnails in a nested horizontal list, up to two
 * comment previews, up to three reactions and a reply count. Each bind also sends a show analytics
 * event. convert hands reactions to bindReactions, which fills two collections shared by the whole
 * adapter and passes them to the ReactionLayout. A reaction click goes to toggleReaction, which
 * calls the ServerViewModel and, on success, rebinds the row from the list the server returns.
 */
package com.obdario.sj.post.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.post.PostReaction
import com.obdario.sj.bean.post.PostReactionResult
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.ReactionLayout
import com.obdario.sj.widget.SpaceItemDecoration

import unnamed.Analytics
import unnamed.DateUtils
import unnamed.EmojiHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * The sort argument only decides sortType, and lifecycleOwner is only used to resolve the
 * ServerViewModel.
 */
class PostAdapter(sort: String?, lifecycleOwner: LifecycleOwner) : BaseQuickAdapter<PostBean, BaseViewHolder>(R.layout.item_post_list), LoadMoreModule {

    /**
     * Read on every bind, so a change only shows on rows bound after it.
     */
    var shareVisible = false

    /**
     * Resolved on first access, not at construction. It is null when the owner has no
     * ViewModelStore, and reaction toggles then do nothing.
     */
    private val serverViewModelLazy: Lazy<ServerViewModel?> = lazy {
        if (lifecycleOwner is ViewModelStoreOwner) {
            ViewModelProvider(lifecycleOwner).get(ServerViewModel::class.java)
        } else {
            null
        }
    }

    val serverViewModel by serverViewModelLazy

    // Sort type reported with analytics events
    val sortType = if ("score" == sort) "hot" else "time"

    /**
     * Shared by all rows and cleared on each bindReactions call, so after a bind they hold the
     * state of the last row bound.
     */
    private val reactionCounts = mutableMapOf<String, String>()
    private val selectedReactions = mutableListOf<String>()

    init {
        // Taps on these views reach the base adapter's child click listener rather than the row
        // click.
        addChildClickViewIds(R.id.post_iv_share, R.id.post_iv_icon, R.id.post_tv_reply)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: PostBean) {
        Glide.with(holder.itemView).asBitmap()
            .load(item.from_user?.icon)
            .error(R.drawable.c9_oval_bg)
            .circleCrop()
            .into(holder.getView<ImageView>(R.id.post_iv_icon))

        val showName = item.from_user?.show_name
        // An empty or null show_name falls back to nickname, so a row may still show null.
        val userName = if (showName.isNullOrEmpty()) {
            item.from_user?.nickname
        } else {
            item.from_user?.show_name
        }
        holder.getView<TextView>(R.id.post_tv_user).text = userName

        val longTimer = item.create_time?.toLong()
        longTimer?.let {
            holder.getView<TextView>(R.id.post_tv_time).text = String.format(holder.itemView.resources.getString(R.string.post_time_str), DateUtils.formatFriendlyTime(longTimer, false))
        } ?: run { holder.getView<TextView>(R.id.post_tv_time).text = null }

        holder.getView<TextView>(R.id.post_tv_title).text = item.title

        if (item.content.isNullOrBlank()) {
            holder.getView<TextView>(R.id.post_tv_content).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.post_tv_content).run {
                visibility = View.VISIBLE
                text = item.content
            }
        }

        item.medias?.let {
            val postImageList = holder.getView<RecyclerView>(R.id.post_rv_image)
            val adapter: PostListImageAdapter
            // The nested adapter, decoration and touch listener are set up only the first time a
            // recycled view is bound. Later binds reuse the same adapter, so decorations do not
            // stack up.
            if (postImageList.adapter == null) {
                // Forward taps on the image list to the item view
                postImageList.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        if (event?.action == MotionEvent.ACTION_UP) {
                            holder.itemView?.performClick()
                        }
                        // Returning false leaves the touch to the RecyclerView so it can still
                        // scroll. Each finger lift also clicks the row.
                        return false
                    }
                })

                postImageList.layoutManager = LinearLayoutManager(postImageList.context, LinearLayoutManager.HORIZONTAL, false)
                postImageList.addItemDecoration(SpaceItemDecoration(postImageList.context, 0, 1.5F))
                adapter = PostListImageAdapter()
                adapter.setHasStableIds(true)
                postImageList.adapter = adapter
            } else {
                adapter = postImageList?.adapter as PostListImageAdapter
            }

            if (it.size > 0) {
                adapter.setSingleMode(it.size == 1)
                postImageList.visibility = View.VISIBLE
                // Only the first three media are shown, so five media bind items 0 to 2.
                if (it.size > 3) {
                    val subList = it.subList(0, 3)
                    adapter.setList(subList)
                } else {
                    adapter.setList(it)
                }
            } else {
                postImageList.visibility = View.GONE
            }
        } ?: run { holder.getView<RecyclerView>(R.id.post_rv_image).visibility = View.GONE }

        val comment1 = holder.getView<TextView>(R.id.post_tv_comment1)
        val comment2 = holder.getView<TextView>(R.id.post_tv_comment2)
        val list = item.comments?.list
        // Only the first two comments are previewed. One comment shows comment1 and hides
        // comment2.
        if (list.isNullOrEmpty() || list.size < 1) {
            comment1.visibility = View.GONE
            comment2.visibility = View.GONE
        } else {
            val fromUser = list[0].from_user
            comment1.text = buildCommentText(fromUser?.nickname, list[0].content)
            comment1.visibility = View.VISIBLE
            if (list.size >= 2) {
                val secUser = list[1].from_user
                comment2.text = buildCommentText(secUser?.nickname, list[1].content)
                comment2.visibility = View.VISIBLE
            } else {
                comment2.visibility = View.GONE
            }
        }


        val container = holder.getView<ReactionLayout>(R.id.reaction_container)
        container.showAddButton = false
        container.itemBgResId = R.drawable.bg_post_reaction

        bindReactions(item.reactions.orEmpty(), item, container)

        // A count of "0" shows as blank, and a missing count gives a null text.
        val replyCount = if (item.comments?.total_count.equals("0")) "" else item.comments?.total_count
        holder.getView<TextView>(R.id.post_tv_reply).text = replyCount

        val shareIv = holder.getView<ImageView>(R.id.post_iv_share)
        shareIv.visibility = if (shareVisible) View.VISIBLE else View.GONE


        Analytics.event(EventKey.zmsj_forum).apply {
            setAction("show")
            setPage("forum_list_paper")
            setTitle(item.title)
            setPostId(item.post_id)
            setChannelId(item.channel_id)
            setServerId(item.server_id)
            // Sent on every bind, so the same post can be reported again when it scrolls back into
            // view.
            setPosition(holder.layoutPosition.toString())
            setSortType(sortType)
        }.send()
    }

    fun bindReactions(reaction: List<PostReaction>, postBean: PostBean, layout: ReactionLayout) {
        reactionCounts.clear()
        selectedReactions.clear()

        reaction.forEach {
            // Stops once three distinct names are stored. Entries with a null name or count are
            // skipped, and a repeated name overwrites its earlier count.
            if (reactionCounts.size >= 3) return@forEach
            if (it.name == null || it.count == null) return@forEach
            reactionCounts[it.name!!] = it.count.toString()
            if (it.is_mine_trigger == true) {
                selectedReactions.add(it.name!!)
            }
        }

        // A per-row snapshot of this row's selection. The click handler restores it into the
        // shared list before deciding, because by click time the shared list may hold another
        // row's state.
        val rowSelected = ArrayList(selectedReactions)
        layout.setReactions(reactionCounts, true) { key, _ ->
            val realKey = EmojiHelper.keyToName(key)
            selectedReactions.clear()
            selectedReactions.addAll(rowSelected)
            val selected = selectedReactions.contains(realKey)
            // The new state is the opposite of whether this row already had the reaction.
            toggleReaction(postBean, realKey, !selected, layout)

            Analytics.event(EventKey.zmsj_forum).apply {

                setAction("click")
                setPage("forum_list")
                setTitle(postBean.title)
                setPostId(postBean.post_id)
                setChannelId(postBean.channel_id)
                setServerId(postBean.server_id)
                setSortType(sortType)
                setElement("forum_reaction")
            }.send()
        }

        // The layout works in keys from EmojiHelper.nameToKey, while the server and
        // selectedReactions use names; clicks are mapped back with keyToName.
        layout.setReactionSelected(selectedReactions.map {
            EmojiHelper.nameToKey(it)
        })
    }

    private fun toggleReaction(postBean: PostBean, reactionName: String, add: Boolean, container: ReactionLayout) {
        // Does nothing when the requested state already matches the current selection.
        if (add == selectedReactions.contains(reactionName)) {
            return
        }

        // The adapter's context must be a LifecycleOwner for the cast to succeed, and it scopes
        // both observers.
        serverViewModel?.setPostChannelReaction(
            postBean.post_id,
            if (add) 1 else 0,
            reactionName,
            postBean.server_id,
            postBean.channel_id,
            context as LifecycleOwner,
            Observer<PostReactionResult> {
                // On success the post keeps the reaction list the server returns, and the row is
                // rebound from it.
                it?.reactions?.let { list ->
                    postBean.reactions?.run { clear(); addAll(list) }
                    // Rebinding refreshes this row's counts and selection from the server's list
                    // and resets the shared collections to this post.
                    bindReactions(list, postBean, container)
                }
            },
            Observer<ResponseResult<PostReactionResult>> {
                // The toast message differs for adding and for removing a reaction.
                Toast.makeText(context, if (add) "添加表情失败" else "取消表情失败", Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun buildCommentText(nickname: String?, comment: String?): SpannableString {
        // A missing nickname or comment becomes an empty string, so the separator is always
        // present.
        val content = String.format("%s：%s", nickname ?: "", comment ?: "")
        val span = SpannableString(content)
        val colorRes = ContextCompat.getColor(context, R.color.C1)
        // The color starts after the one-character separator. For nickname "Al" and comment "hi"
        // the text is "Al：hi", and positions 3 to 5 ("hi") are colored.
        span.setSpan(
            ForegroundColorSpan(colorRes),
            ((nickname?.length ?: 0) + 1),
            span.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }
}
