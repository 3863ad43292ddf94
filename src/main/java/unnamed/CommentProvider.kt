/*
 * Binds a CommentItem node into the comment row and wires up its interactions. convert fills the
 * avatar, name, text, time, like state and an image sub-list from the CommentBean, and attaches
 * handlers that forward to the owner's nullable listener properties. A like tap goes through
 * LikeClickListener to requestLike and the shared ServerViewModel. On success the row is rebound,
 * so convert is also how a new like state reaches the screen. The host context must be both a
 * ViewModelStoreOwner and a LifecycleOwner.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.PostReaction
import com.obdario.sj.post.adapter.CommentImageAdapter
import com.obdario.sj.viewmodel.ServerViewModel

abstract class CommentProvider(
    private val serverId: String,
    private val channelId: String,
    private val postId: String,
) : BaseNodeProvider() {

    var replyListener: ((CommentBean) -> Unit)? = null

    var longClickListener: ((Int, CommentBean) -> Unit)? = null

    var avatarClickListener: ((CommentBean) -> Unit)? = null

    override val layoutId: Int = R.layout.item_post_comment

    /**
     * The ViewModel comes from the host context, so it is the same instance that anything else
     * gets from that owner. It is lazy, so the cast of context happens only at the first like
     * request.
     */
    private val viewModel: ServerViewModel by lazy {
        ViewModelProvider(context as ViewModelStoreOwner).get(ServerViewModel::class.java)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is CommentItem) {
            Glide.with(context).
                load(item.comment.getFrom_user()?.icon) .
                into(helper.getView<ImageView>(R.id.avatar))

            helper.setText(R.id.name,
                item.comment.getFrom_user()?.nickname)

            item.comment.getFrom_user()?.let {
                val nameText = helper.getView<TextView>(R.id.name)
                // A non-empty show_name overrides the nickname set just above.
                val displayName = it.show_name
                nameText.text = if (displayName.isNotEmpty()) displayName else it.nickname
                // parseColor throws on a null or malformed main_role_color; the error is only
                // printed and the text colour is left unchanged.
                try {
                    val color = Color.parseColor(it.main_role_color)
                    nameText.setTextColor(color)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            helper.setText(R.id.content,
                item.comment.getContent())

            item.comment.getCreate_time()?.let {
                helper.setText(R.id.timeline,
                    DateUtils.formatSmartTime(it.toLong()))
            }

            item.comment.getLiked()?.let {
                val likeView = helper.getView<TextView>(R.id.like_tv)
                likeView.setTag(R.id.extra_0, item.comment.getComment_id())
                setLikeCount(likeView, it.count ?: 0)

                // Selected means the current user has already liked the comment; LikeClickListener
                // reads this to choose between like and unlike.
                likeView.isSelected = it.is_mine_trigger ?: false

                likeView.setOnClickListener(
                    LikeClickListener(likeView, it, this, helper, item)
                )
            }

            helper.getView<RecyclerView>(R.id.recycler).apply {

                // The adapter and layout manager are created once per recycled row. Later binds
                // only swap the list, and the strip is hidden when there is no media.
                if (adapter == null) {
                    adapter = CommentImageAdapter(R.layout.item_post_comment_image)
                    layoutManager = LinearLayoutManager(this@CommentProvider.context)
                }

                (adapter as CommentImageAdapter).setList(item.comment.getMedias())

                visibility = if (adapter!!.itemCount <= 0) View.GONE else View.VISIBLE
            }

            helper.getView<View>(R.id.reply_tv).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    replyListener?.invoke(item.comment)
                }

            })

            helper.getView<View>(R.id.avatar).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    avatarClickListener?.invoke(item.comment)
                }
            })

            // Returning true consumes the long press. The position is read when the press happens,
            // not when the row was bound.
            helper.itemView.setOnLongClickListener(object: View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    longClickListener?.invoke(helper.bindingAdapterPosition, item.comment)
                    return true
                }
            })
        }
    }

    private fun requestLike(comment: CommentBean, isLike: Boolean, holder: BaseViewHolder) {
        viewModel.sendCommentLike(
            serverId,
            channelId,
            postId,
            comment.getComment_id() ?: "",
            isLike,
            context as LifecycleOwner,
            {
                // Replaces the bean's like data with the response reactions (null if the response
                // is null) and redraws the row. This re-runs convert with the new count and
                // selected state.
                comment.setLiked(it?.reactions)
                getAdapter()?.notifyItemChanged(holder.absoluteAdapterPosition)
            },
            {
                // On failure the row is not rebound, so the old like state stays and a short toast
                // appears.
                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun setLikeCount(likeView: TextView, count: Int) {
        likeView.text = count.toString()
    }

    class LikeClickListener (private val likeView: TextView, likedBean: PostReaction,
                           private val provider: CommentProvider, private val holder: BaseViewHolder, private val item: BaseNode)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            // The view is not toggled here. If it is unselected, actionLike is true and a like is
            // sent; if it is selected, an unlike is sent. Only a successful response changes the
            // display.
            val actionLike = !likeView.isSelected
            provider.requestLike((item as CommentItem).comment, actionLike, holder)
        }
    }
}
