/*
 * Builds and drives a post's detail screen: a lazily inflated container with a WebView for the
 * HTML body, an author header, a reply count and a reaction bar. Taps on reactions and picks in
 * the emoji dialog both go through updateReaction. It sends the change via ServerViewModel, and on
 * success rebuilds the bar through bindReactions. reactionCounts and selectedReactions are the
 * shared reaction state: bindReactions clears and refills both, and reactionListener reads
 * selectedReactions to choose between adding and removing. context is cast to both
 * ViewModelStoreOwner and LifecycleOwner, so it must be both.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.post.PostDetailBean
import com.obdario.sj.bean.post.PostReaction
import com.obdario.sj.bean.post.PostReactionResult
import com.obdario.sj.chat.adapter.EmojiAdapter
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.ReactionItemView
import com.obdario.sj.widget.ReactionLayout

class PostDetailView(val context: Context, parent: ViewGroup) {

    val logger = Logger(PostDetailView::class.java)

    /**
     * postId, uid and serverId are sent as-is by updateReaction, so they must be set before any
     * reaction is changed.
     */
    var postId = ""
    var uid = ""
    var serverId = ""

    /**
     * The ViewModel is scoped to the context's store, so views built on the same owner share one
     * instance.
     */
    private val viewModel: ServerViewModel by lazy {
        ViewModelProvider(context as ViewModelStoreOwner)[ServerViewModel::class.java]
    }

    private val container: ViewGroup by lazy {
        // Inflated with attachToRoot false, so the caller must add getView() to a parent itself.
        LayoutInflater.from(context)
            .inflate(R.layout.container_post_detail, parent, false) as  ViewGroup
    }

    private val webView: WebView by lazy {
        container.findViewById<WebView>(R.id.web).apply {
            settings.useWideViewPort = true // 适应屏幕
            settings.loadWithOverviewMode = true // 适应屏幕
            settings.javaScriptEnabled = true
            settings.defaultTextEncodingName = "utf-8"
            webViewClient = object : WebViewClient() {
                // Every link opens inside this same WebView rather than being handed off
                // elsewhere.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }
            }
        }
    }

    /**
     * Acts as a toggle: if the reaction name is already in selectedReactions the tap removes it,
     * otherwise it adds it.
     */
    private val reactionListener: (emojiId: String, reactionView: ReactionItemView) -> Unit = { emojiId, reactionView ->
        val emojiCode = EmojiHelper.toReactionName(emojiId)
        val react = selectedReactions.contains(emojiCode)
        updateReaction(emojiCode, !react)
    }

    val reactionLayout: ReactionLayout by lazy {
        container.findViewById<ReactionLayout>(R.id.reaction_container).apply {
            emojiSize = DensityUtils.dpToPx(24F)
            showAddButton = false
            itemBgResId = R.drawable.bg_post_reaction
            // Picking an emoji in this dialog always asks to select it; updateReaction ignores the
            // pick if that emoji is already selected.
            onAddClickListener = {
                // 点击表情面板里的操作按钮时直接关闭弹窗
                object : EmojiMessageActionDialog(context, null, 0) {
                    override fun onEmojiChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // A click on the action item inside the emoji grid only closes the dialog.
                        if (adapter is EmojiAdapter && view.id == R.id.iv_action) {
                            dismiss()
                        } else {
                            super.onEmojiChildClick(adapter, view, position)
                        }
                    }
                }.apply {
                    setListener(object : EmojiMessageActionDialog.Listener {
                        override fun onEmojiSelected(
                            emojiEntity: EmojiEntity,
                            message: ChatMessage<*>?,
                            position: Int
                        ) {
                            updateReaction(EmojiHelper.toReactionName(emojiEntity.id), true)
                        }

                        override fun onActionSelected(
                            actionEntity: ActionEntity,
                            message: ChatMessage<*>?,
                            position: Int
                        ) {
                        }

                    })
                    show()
                    setEmojiMode(true)
                }
            }
            // The bar starts empty until bindReactions supplies server data.
            setReactions(emptyMap(),true,reactionListener)
        }
    }

    private val replyTitle: TextView by lazy {
        container.findViewById<TextView>(R.id.reply_title)
    }

    private val reactionCounts = mutableMapOf<String,String>()
    private val selectedReactions = arrayListOf<String>()

    init {
        // Touching the lazy property forces inflation and reaction-bar setup at construction time.
        reactionLayout
    }

    fun getView(): ViewGroup {
        return container
    }

    private var replyCount: Int = 0
    /**
     * Builds on the cached count, which starts at 0; for example, without a prior setReplyCount
     * the first call shows 1.
     */
    fun incrementReplyCount(){
        setReplyCount(replyCount + 1)
    }

    fun setReplyCount(count: Int) {
        replyCount = count
        replyTitle.apply {
            text = "回复 $replyCount"
        }
    }

    fun loadHtml(html: String) {
        webView.loadDataWithBaseURL(null,html,"text/html","utf-8",null)
    }

    fun updateReaction(emoji: String, select: Boolean){
        // Skips the request when nothing would change; for example, selecting an already selected
        // emoji sends nothing.
        if (select == selectedReactions.contains(emoji)) {
            return
        }
        // Sends 1 to add and 0 to remove. Local state is not touched here; only the success
        // observer updates it.
        viewModel.setPostChannelReaction(postId,if (select) 1 else 0,emoji,uid,serverId,
            context as LifecycleOwner,
            Observer<PostReactionResult> {
                logger.log(it)
                // A null result or null reaction list leaves the bar as it was.
                it?.let { wrapper ->
                    wrapper.reactions?.let { bindReactions(it) }
                }
            }, Observer<ResponseResult<PostReactionResult>> {
                // On failure, local state stays unchanged, so the bar keeps showing the previous
                // selection.
                val msg = if (select) "添加表情" else "取消表情"
                Toast.makeText(context, "${msg}失败", Toast.LENGTH_SHORT).show()
            })
    }

    fun bindPostDetail(bean: PostDetailBean) {
        container.findViewById<TextView>(R.id.title).text = bean.title ?: ""
        container.findViewById<TextView>(R.id.from_name).text = bean.from_user?.show_name ?: ""
        // A missing create_time is formatted as time 0.
        container.findViewById<TextView>(R.id.create_time).text = DateUtils.formatFriendlyTime(bean.create_time ?: 0,true)

        container.findViewById<View>(R.id.from_icon).setOnClickListener {
            // Missing uid or server_id are passed as empty strings.
            FriendInfoActivity.start(context, bean.from_user?.uid ?: "", bean.server_id ?: "")
        }

        Glide.with(context)
            .load(bean.from_user?.icon ?: "")
            .circleCrop()
            .into(container.findViewById<ImageView>(R.id.from_icon))

    }

    /**
     * 设置表情
     */
    fun bindReactions(reaction: List<PostReaction>) {
        // Both collections are cleared first, so reactions absent from the new list disappear.
        reactionCounts.clear()
        selectedReactions.clear()
        for (postReaction in reaction) {
            // Entries lacking a name or count are dropped entirely, even when they are marked as
            // the user's own.
            if (postReaction.name == null || postReaction.count == null) {
                continue
            }
            // A repeated name overwrites the earlier count.
            reactionCounts[postReaction.name!!] = postReaction.count!!.toString()
            if (postReaction.is_mine_trigger == true) {
                selectedReactions.add(postReaction.name!!)
            }
        }
        reactionLayout.apply {
            setReactions(reactionCounts, true, reactionListener)
            // The add button hides once there are 20 distinct reactions; at 19 it still shows.
            showAddButton = reactionCounts.size < 20
            // Stored names are converted back to emoji keys, the reverse of the conversion in
            // reactionListener.
            setReactionSelected(selectedReactions.map { EmojiHelper.toEmojiKey(it) })
        }
    }

}
