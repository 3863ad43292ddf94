/*
 * Shows one post and its comments: the post body is the list header and the comments are tree
 * nodes below it, with a bottom input bar for writing replies. onCreate reads the PostNavBean from
 * the intent, binds the views, then starts four independent requests: post body, channel
 * permissions, first comment page and invite link. Their callbacks fill shared fields (postDetail,
 * channelAuth, authorName, nextPageToken, shareUrl) that the menus, share sheet and reply hints
 * read later. The lazy presenter, adapter and dialogs read navBean when first touched, so they
 * must not be used before readIntentExtras and setContentView have run.
 */
package com.obdario.sj.post.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.PostDetailBean
import com.obdario.sj.bean.server.ServerChannelBasic
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.post.adapter.PostDetailAdapter
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.viewmodel.InviteViewModel
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.BottomShareDialog
import com.obdario.sj.widget.round.RoundCornerImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CommentChildNode
import unnamed.CommentItem
import unnamed.CommentItemNode
import unnamed.CommentParentNode
import unnamed.PostCommentEditDialog
import com.bumptech.glide.Glide
import unnamed.Logger
import unnamed.PostDetailView
import unnamed.PostMoreDialog
import unnamed.StatusBarUtils
import unnamed.UserManager
import unnamed.ShareIntentHelper

class PostDetailActivity : LoginStateActivity(), View.OnClickListener {

    /**
     * Filled by readIntentExtras before any lazy member is touched; loadChannelInfo later fills
     * its blank server icon, server name and channel name in place.
     */
    var navBean: PostNavBean? = null
    var shareUrl: String? = null
    /**
     * Null until loadPost succeeds; until then sharing falls back to empty title and content.
     */
    var postDetail: PostDetailBean? = null
    /**
     * Set only by loadChannelInfo; while null, replyDialogEnabled yields (false, false) for other
     * users' comments and (true, false) for the current user's own.
     */
    var channelAuth: ServerChannelBasic.ChannelBasic.ChannelAuth? = null

    private val serverViewModel by lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    private val messageViewModel by lazy {
        ViewModelProvider(this).get(MessageViewModel::class.java)
    }

    private val inviteViewModel by lazy {
        ViewModelProvider(this).get(InviteViewModel::class.java)
    }

    private val detailPresenter by lazy {
        // Touched first from the adapter's addHeaderView, which runs inside initViews after
        // setContentView, so the RecyclerView lookup finds the view.
        PostDetailView(this, findViewById<RecyclerView>(R.id.rv_content)).apply {
            postId = navBean?.postId ?: ""
            uid = navBean?.serverId ?: ""
            serverId = navBean?.channelId ?: ""
        }
    }

    private val commentAdapter by lazy {
        PostDetailAdapter(
            navBean?.serverId ?: "", navBean?.channelId ?: "", navBean?.postId ?: ""
        ).apply {
            // The post body sits at adapter position 0, so every comment's adapter position is
            // shifted by headerLayoutCount.
            addHeaderView(detailPresenter.getView())
            setOnCommentLongClickListener {
                // Replies always hang off a top-level comment: long-pressing a child whose
                // parent_comment_id is "p1" sends "p1" as the parent, not the child's own id.
                showReplyDialog(
                    if (it.parent_comment_id.isNullOrEmpty()) it.comment_id else it.parent_comment_id,
                    it.from_user
                )
            }
            setOnCommentClickListener {
                openFriendInfo(it.from_id ?: "")
            }
            // pos is the adapter position of the clicked row; the two flags from
            // replyDialogEnabled are passed on to the comment menu.
            setOnChildClickListener { pos, item ->
                val pair = replyDialogEnabled(item)
                moreDialog.showCommentMenu(
                    item, navBean,
                    {
                        showReplyDialog(
                            if (item.parent_comment_id.isNullOrEmpty()) item.comment_id else item.parent_comment_id,
                            item.from_user
                        )
                    },
                    {
                        // The delete callback removes the item at the clicked position (an
                        // adapter position, counting the header) and notifies only that row.
                        data.removeAt(pos - headerLayoutCount)
                        notifyItemRemoved(pos)
                    },
                    pair.first, pair.second
                )
            }
            loadMoreModule.setOnLoadMoreListener {
                loadComments()
            }
        }
    }

    private val replyDialog by lazy {
        PostCommentEditDialog(this@PostDetailActivity, serverViewModel).apply {
            postId = navBean?.postId ?: ""
            targetId = navBean?.serverId ?: ""
            extra = navBean?.channelId ?: ""
            // Runs with the newly posted comment; an empty parent id means a top-level comment,
            // otherwise it is inserted as the first child of the matching loaded parent, and
            // nothing is inserted if that parent is not in the list.
            commentCallback = {
                detailPresenter.incrementReplyCount()
                if (!it.parent_comment_id.isNullOrEmpty()) {
                    // a reply goes under its parent comment, if that one is loaded
                    (commentAdapter.data.firstOrNull { entry ->
                        (entry as CommentItem).bean.comment_id == it.parent_comment_id
                    })?.let { entry ->
                        commentAdapter.nodeAddData(
                            entry, 0, CommentItemNode(it)
                        )
                        // The parent's child_comments total is bumped so the bean agrees with the
                        // inserted row; a null total stays null, 3 becomes 4.
                        val parentBean = (entry as CommentParentNode).bean
                        parentBean.child_comments?.apply {
                            total_count = total_count?.let { count -> count + 1 }
                        }
                        // If the last child node is a count row, its count goes up by one to match
                        // the new reply.
                        val count = entry.childNode.lastOrNull()
                        (count as? CommentChildNode)?.let { item -> item.count = item.count + 1 }

                        // The extra count row is appended only once the parent already holds more
                        // than two child nodes and has no count row yet.
                        if (count !is CommentChildNode && entry.childNode.size > 2) {
                            // The count row is placed at index childNode.size, that is after every
                            // existing child; with three children it becomes the fourth node.
                            commentAdapter.nodeAddData(
                                entry, CommentChildNode(
                                    entry, entry.childNode.size, true,
                                    it.post_id ?: "", it.comment_id ?: "",
                                    it.child_comments?.npt ?: ""
                                )
                            )
                        }
                    }
                } else {
                    // Index 0 of data is the first row under the header, so a new top-level
                    // comment shows above the loaded ones.
                    commentAdapter.addData(
                        0,
                        CommentParentNode(it)
                    )
                }
            }
        }
    }

    private val moreDialog by lazy {
        PostMoreDialog(this, serverViewModel)
    }

    /**
     * Empty means the next request is for the first page; loadComments replaces it with each
     * page's npt.
     */
    private var nextPageToken = ""
    /**
     * Empty until the post loads; hints built before that show an empty name until updateReplyHint
     * rewrites them.
     */
    private var authorName = ""

    /**
     * First flag: the user manages posts in this channel (manage_post == 1) or wrote the comment.
     * Second flag: reply_post == 1. Example: manage_post 0, reply_post 1, own comment gives (true,
     * true).
     */
    private fun replyDialogEnabled(it: CommentBean): Pair<Boolean, Boolean> {
        return Pair(
            channelAuth?.takeIf { t -> t.manage_post == 1 } != null ||
                    it.from_id == UserManager.instance.getUserInfo()?.uid,
            channelAuth?.reply_post == 1
        )
    }

    private val logger = Logger("PDact")

    companion object {
        @JvmStatic
        fun launch(
            context: Context,
            postId: String, channelId: String,
            serverId: String, channelName: String,
            targetCommentId: String? = null,
            serverName: String? = null, serverIcon: String? = null,
            fromChannel: Boolean = false
        ) {
            // Both extra keys must match the ones read in readIntentExtras and bindHeader;
            // PostNavBean travels as a Serializable extra.
            context.startActivity(
                Intent(context, PostDetailActivity::class.java)
                    .putExtra(
                        "PostDetailActivity.EXTRA_POST_BEAN", PostNavBean(
                            postId, channelId, serverId, channelName, targetCommentId, serverName,
                            serverIcon
                        )
                    ).putExtra("PostDetailActivity.EXTRA_FROM_CHANNEL", fromChannel)
            )
        }
    }

    /**
     * Order matters: the layout must be set before readIntentExtras and initViews, and navBean
     * must be read before initViews builds the adapter and loadPost issues requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.translucent(this, true)
        setContentView(R.layout.activity_post_detail)
        readIntentExtras()
        initViews()
        loadPost()
    }

    /**
     * Zero hides the badge instead of showing "0".
     */
    fun updateCommentCount(replyCount:Int){
        findViewById<TextView>(R.id.comment_count).apply {
            text = replyCount.toString()
            visibility = if (replyCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Acts as a toggle: when a row at position 1 or later is the first fully visible one, the list
     * is already in the comments and jumps back to the post; otherwise (header fully shown, or -1
     * when no row is fully visible) it jumps to the first reply.
     */
    fun scrollToTop() {
        val layoutManager = findViewById<RecyclerView>(R.id.rv_content).layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val position = if (firstVisible >= 1) {
            0
        } else {
            commentAdapter.getFirstReplyPosition()
        }
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Only a non-null url is stored; failures and empty results leave shareUrl null, so the next
     * share tap retries.
     */
    private fun fetchInviteLink() {
        navBean?.apply {
            inviteViewModel.getPostInviteCode(serverId, channelId, postId, this@PostDetailActivity, {
                it?.url?.let { url ->
                    shareUrl = url
                }
            }, {
            })
        }
    }

    /**
     * With no link yet, a tap only starts the fetch and shows nothing; a later tap opens the
     * sheet. Database counts are read on IO and the dialog is built back on Main.
     */
    private fun sharePost() {
        if (shareUrl == null) {
            fetchInviteLink()
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                val serverCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
                val friendCount = ZMBasicDB.getInstance().friendDao().count()
                withContext(Dispatchers.Main) {
                    val dia = BottomShareDialog(this@PostDetailActivity,
                        ShareIntentHelper.getShareItems(serverCount, friendCount, 5))
                    // The preview image is the first media url when the post has media, otherwise
                    // the server icon.
                    dia.sharePostData(BottomShareDialog.InvitePostData(
                        postDetail?.title ?: "", postDetail?.content ?: "", shareUrl!!, 5,
                        if (postDetail?.medias?.size ?: 0 > 0) postDetail?.medias?.get(0)?.url ?: "" else
                            navBean?.serverIcon ?: ""
                    ))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                finish()
            }

            R.id.btn_more -> {
                moreDialog.showPostMenu(
                    navBean?.postId ?: "", navBean,
                    channelAuth?.takeIf {
                        it.manage_post == 1
                    } != null
                )
            }

            R.id.edit_comment -> {
                // isSelected is true only when setCommentInputState marked the user as able to
                // reply; an enabled but unselected bar means the user has not joined, so the tap
                // opens the join screen instead.
                if (v?.isSelected == true) {
                    showReplyDialog()
                } else
                    JoinServerResultActivity.startWithServerId(this, navBean?.serverId)
            }

            R.id.ic_comment -> scrollToTop()

            R.id.ic_share -> sharePost()

            else -> {}
        }
    }

    /**
     * bindHeader runs here with intent values and again after channel info fills missing names.
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_more).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_comment).setOnClickListener(this)
        findViewById<ImageView>(R.id.ic_comment).setOnClickListener(this)
        findViewById<ImageView>(R.id.ic_share).setOnClickListener(this)
        bindHeader()
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = LinearLayoutManager(this@PostDetailActivity)
            adapter = commentAdapter
        }
    }

    private fun readIntentExtras() {
        // Requires the extra written by launch; without it the cast to a non-null PostNavBean
        // throws.
        navBean = intent.getSerializableExtra("PostDetailActivity.EXTRA_POST_BEAN") as PostNavBean
    }

    private fun bindHeader() {
        // Exactly one of the two header groups is made visible, depending on the launch flag.
        if (intent.getBooleanExtra("PostDetailActivity.EXTRA_FROM_CHANNEL", false)) {
            findViewById<TextView>(R.id.tv_topic).text = navBean?.channelName ?: ""
            findViewById<Group>(R.id.from_channel).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_server).text = navBean?.serverName ?: getString(R.string.app_name)
            navBean?.channelName?.apply {
                // A channel name "general" shows as "#general"; a null name leaves the text
                // unchanged.
                findViewById<TextView>(R.id.tv_channel).text = "#$this"
            }
            Glide.with(this@PostDetailActivity).load(navBean?.serverIcon)
                .placeholder(R.drawable.user_about_logo).into(findViewById<RoundCornerImageView>(R.id.ic_server))
            findViewById<Group>(R.id.from_other).visibility = View.VISIBLE
        }
    }

    /**
     * The three calls after the if run even when navBean is null; each checks navBean itself and
     * then does nothing.
     */
    private fun loadPost() {
        if (navBean != null) {
            serverViewModel.getPostChannelInfo(navBean!!.postId, navBean!!.serverId, navBean!!.channelId,
                this@PostDetailActivity, { detail ->
                    detail?.let {
                        this@PostDetailActivity.postDetail = it
                        // The HTML body is loaded before the other fields are bound.
                        detailPresenter.loadHtml(it.content ?: "")
                        detailPresenter.bindPostDetail(it)
                        it.reactions?.apply {
                            detailPresenter.bindReactions(this)
                        }
                        val comments = it.comments
                        // A null total leaves both the presenter count and the badge unchanged.
                        comments?.total_count?.let { total ->
                            detailPresenter.setReplyCount(total)
                            updateCommentCount(total)
                        }
                        it.from_user?.show_name?.apply {
                            authorName = this
                            updateReplyHint(this)
                        }
                    }
                }, { err ->
                    if (err.code == 211006) {
                        commentAdapter.setEmptyView(R.layout.post_error)
                        findViewById<View>(R.id.layout_post_input).visibility = View.GONE
                        findViewById<ImageView>(R.id.btn_more).visibility = View.GONE
                    }
                })
        }
        loadChannelInfo()
        loadComments()
        fetchInviteLink()
    }

    /**
     * Rewrites the text only in the enabled-and-selected state, so a join prompt or no-permission
     * message set by setCommentInputState is not overwritten.
     */
    private fun updateReplyHint(authorName: String) {
        if (findViewById<TextView>(R.id.edit_comment).isEnabled &&
            findViewById<TextView>(R.id.edit_comment).isSelected) {
            findViewById<TextView>(R.id.edit_comment).apply {
                text = String.format(getString(R.string.comment_the_post), authorName)
                setTextColor(ContextCompat.getColor(this@PostDetailActivity, R.color.C4))
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * A null parentId becomes "", which the dialog's callback treats as a top-level comment; the
     * hint names the post author for top-level comments and the replied-to user's show_name
     * otherwise.
     */
    private fun showReplyDialog(parentId: String? = null, commentedUser: UserBean? = null) {
        replyDialog.parentCommentId = parentId ?: ""
        replyDialog.user = commentedUser
        replyDialog.show()
        if (commentedUser == null) {
            replyDialog.setHint(String.format("评论 %s 的帖子", authorName))
        } else {
            replyDialog.setHint(String.format("回复 %s 的帖子", commentedUser.show_name))
        }
    }

    /**
     * Chooses one of three input states: not joined (join == 0), joined without reply rights
     * (reply_post == 0), or able to reply.
     */
    private fun loadChannelInfo() {
        navBean?.serverId?.apply {
            messageViewModel.getServerChannelBasic(
                this, navBean?.channelId, this@PostDetailActivity,{
                    channelAuth = it?.channel?.auth
                    if (it?.join == 0) {
                        setCommentInputState(
                            true, false, String.format(
                                "加入 %s 参与讨论", it.title
                            )
                        )
                    } else if (it?.channel?.auth?.reply_post == 0) {
                        setCommentInputState(false, false, "您没有权限回复")
                    } else {
                        setCommentInputState(
                            true, true, String.format(
                                getString(R.string.comment_the_post), authorName
                            )
                        )
                    }
                    // A null response or missing auth hides the share icon; only share_post == 1
                    // shows it.
                    findViewById<ImageView>(R.id.ic_share).visibility = if (it?.channel?.auth?.share_post == 1)
                        View.VISIBLE else View.GONE

                    // Only blank fields are filled, so values passed at launch win over the
                    // server's; bindHeader then redraws the header with the merged values.
                    if (navBean?.serverIcon.isNullOrBlank()) {
                        navBean?.serverIcon = it?.icon
                    }
                    if (navBean?.serverName.isNullOrBlank()) {
                        navBean?.serverName = it?.title
                    }
                    if (navBean?.channelName.isNullOrBlank()) {
                        navBean?.channelName = it?.channel?.title ?: ""
                    }
                    bindHeader()
                }, {
                }
            )
        }
    }

    private fun loadComments() {
        if (navBean != null) {
            serverViewModel.getPostChannelCommentList(
                navBean!!.postId, nextPageToken, 0, 0, null, this@PostDetailActivity,
                { page ->
                    commentAdapter.loadMoreModule.loadMoreComplete()
                    // Each page's comments are appended after the existing rows as new parent
                    // nodes.
                    page?.list?.apply {
                        commentAdapter.addData(
                            map { entry -> CommentParentNode(entry) }
                        )
                    }
                    // Must be read before nextPageToken is overwritten, since an empty token is
                    // what marks the first page.
                    val firstPage = nextPageToken.isEmpty()
                    // A null npt resets the token to empty, so the next request is sent as a
                    // first-page request.
                    nextPageToken = page?.npt ?: ""
                    // A null page or null has_more leaves load-more active. The last page turns it off (ending it
                    // does nothing while the list is empty, and the first comment written would load page one again).
                    if (page?.has_more == false) {
                        commentAdapter.loadMoreModule.isEnableLoadMore = false
                    }
                    // With a target comment set, the first loaded page scrolls to the first reply
                    // position.
                    if (firstPage && navBean?.targetCommentId != null) {
                        scrollToReplyTarget()
                    }
                }, {
                    // Marking the load as failed lets the load-more module offer a retry instead
                    // of staying in the loading state.
                    commentAdapter.loadMoreModule.loadMoreFail()
                    Log.d("PostDetailActivity", "initContentView: failureObserver = $it")
                }
            )
        }
    }

    fun scrollToReplyTarget() {
        val layoutManager = findViewById<RecyclerView>(R.id.rv_content).layoutManager as LinearLayoutManager
        // Offset 0 puts the first reply at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(commentAdapter.getFirstReplyPosition(), 0)
    }

    private fun setCommentInputState(enabled: Boolean = false, inputHint: Boolean = false, text: String? = null) {
        findViewById<TextView>(R.id.edit_comment).apply {
            isEnabled = enabled
            isSelected = inputHint
        }
        // When either flag is false the given text is shown centred in white; when both are true
        // the author-based hint from updateReplyHint is used instead.
        if (!inputHint || !enabled) {
            findViewById<TextView>(R.id.edit_comment).apply {
                setText(text)
                setTextColor(ContextCompat.getColor(this@PostDetailActivity, R.color.white))
                gravity = Gravity.CENTER
            }
        } else {
            updateReplyHint(authorName)
        }
    }

    /**
     * The profile is opened with the post's server id, or "" when navBean is null.
     */
    fun openFriendInfo(uid: String) =
        FriendInfoActivity.launch(this@PostDetailActivity, uid, navBean?.serverId ?: "")
}
