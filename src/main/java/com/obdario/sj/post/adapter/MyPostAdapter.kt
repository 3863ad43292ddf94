/*
 * Binds each of the user's posts into a row: server#channel, title, HTML content, up to three
 * images, the first two comments, up to three reactions, and a time and status line. Tapping a
 * reaction goes through toggleReaction to ServerViewModel. On success, the post's reaction list is
 * replaced and the row's reactions are redrawn. reactionCounts and selectedReactions are
 * adapter-wide scratch state that updateReactions rebuilds on every call. Each click callback
 * therefore restores its own row's selection from a snapshot before it decides anything.
 */
package com.obdario.sj.post.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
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
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.post.PostReaction
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.ReactionLayout
import com.obdario.sj.widget.SpaceItemDecoration
import com.chad.library.adapter.base.module.LoadMoreModule
import unnamed.DateUtils
import unnamed.EmojiRepository

/**
 * 我的帖子
 */
class MyPostAdapter(lifecycleOwner: LifecycleOwner) :
  BaseQuickAdapter<PostBean, BaseViewHolder>(R.layout.item_post_mine, null), LoadMoreModule {

  init {
    // Registers the more icon so that BaseQuickAdapter reports its clicks to the host's
    // child-click listener.
    addChildClickViewIds(R.id.post_iv_more)
  }

  /**
   * Stays null when the owner cannot hold ViewModels, and then reaction taps do nothing.
   */
  private val serverViewModelLazy = lazy {
    if (lifecycleOwner is ViewModelStoreOwner) {
      ViewModelProvider(lifecycleOwner).get(ServerViewModel::class.java)
    } else {
      null
    }
  }

  private val reactionCounts = mutableMapOf<String, String>()
  private val selectedReactions: MutableList<String> = ArrayList<String>()

  @SuppressLint("UseCompatLoadingForDrawables")
  override fun convert(holder: BaseViewHolder, item: PostBean) {
    val serverTv = holder.getView<TextView>(R.id.post_tv_server)
    // A missing server or channel becomes an empty side, so a post with server "A" and no channel
    // shows "A#".
    val str = String.format("%s#%s", item.server?.server_name ?: "", item.channel?.channel_name ?: "")
    serverTv.text = str
    holder.getView<TextView>(R.id.post_tv_title).text = item.title

    if (item.content.isNullOrEmpty()) {
      holder.getView<TextView>(R.id.post_tv_content).visibility = View.GONE
    } else {
      holder.getView<TextView>(R.id.post_tv_content).visibility = View.VISIBLE
      // FROM_HTML_MODE_COMPACT exists from API 24, so older devices use the single-argument
      // overload.
      if (Build.VERSION.SDK_INT >= 24) {
        holder.setText(
          R.id.post_tv_content,
          Html.fromHtml(item.content ?: "", Html.FROM_HTML_MODE_COMPACT)
        )
      } else {
        holder.setText(R.id.post_tv_content, Html.fromHtml(item.content ?: ""))
      }
    }

    //帖子图片列表
    if (item.medias != null) {
      //medias：图片列表
      val recyclerView = holder.getView<RecyclerView>(R.id.post_rv_image)

      // The setup below runs only while the RecyclerView has no adapter. A recycled row keeps its
      // listener, layout manager and decoration, so nothing is added twice.
      var adapter: PostListImageAdapter?
      if (recyclerView.adapter == null) {
        // 设置触摸监听器，对触摸事件进行监听
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
          override fun onTouch(v: View?, event: MotionEvent): Boolean {
            // 检查触摸事件是否为手指抬起事件
            if (event.action == MotionEvent.ACTION_UP) {
              // 当手指抬起时，触发整个帖子条目的点击事件
              holder.itemView.performClick()
            }
            // 返回 false 表示事件继续传递，此处不会消费该事件
            return false
          }
        })

        recyclerView.layoutManager =
          LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(
          SpaceItemDecoration(
            recyclerView.context,
            0,
            1.5f
          )
        )
        adapter = PostListImageAdapter()
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
      } else {
        adapter = recyclerView.adapter as PostListImageAdapter
      }

      //显示图片列表
      if (item.medias.orEmpty().size > 0) {
        recyclerView.visibility = View.VISIBLE
        // Single mode is chosen only when there is exactly one media item.
        adapter?.setSingleMode(item.medias?.size == 1)
        // At most the first three images are shown. subList(0, 3) is safe here because the size is
        // above 3.
        if (item.medias.orEmpty().size > 3) {
          adapter?.setList(item.medias.orEmpty().subList(0, 3))
        } else {
          adapter?.setList(item.medias)
        }
      } else {
        recyclerView.visibility = View.GONE
      }
    } else {
      holder.getView<RecyclerView>(R.id.post_rv_image).visibility = View.GONE
    }

    //帖子评论
    val t1 = holder.getView<TextView>(R.id.post_tv_comment1)
    val t2 = holder.getView<TextView>(R.id.post_tv_comment2)
    // A null comment list hides both lines, and so does an empty one in the else branch.
    if (item.comments == null || item.comments?.list == null) {
      t1.visibility = View.GONE
      t2.visibility = View.GONE
    } else {
      val comments: List<CommentBean> = item.comments?.list ?: listOf()
      if (comments.size >= 1) {
        t1.text = formatComment(comments[0].from_user?.nickname, comments[0].content)
        t1.visibility = View.VISIBLE
        if (comments.size >= 2) {
          t2.text = formatComment(comments[1].from_user?.nickname, comments[1].content)
          t2.visibility = View.VISIBLE
        } else {
          t2.visibility = View.GONE
        }
      } else {
        t1.visibility = View.GONE
        t2.visibility = View.GONE
      }
    }

    val reactionLayout = holder.getView<ReactionLayout>(R.id.reaction_container)
    reactionLayout.showAddButton = false
    reactionLayout.itemBgResId = R.drawable.bg_post_reaction
    // orEmpty still sends a post with null reactions through updateReactions, which then clears
    // the layout.
    item.reactions.orEmpty().let { reaction ->
      updateReactions(
        reaction,
        item,
        reactionLayout
      )
    }

    val timeTv = holder.getView<TextView>(R.id.post_tv_time)
    if (item.create_time != null) {
      val long = item.create_time?.toLong() ?: 0
      val str = holder.itemView.resources.getString(R.string.post_time_str)
      val str1 = String.format(str, DateUtils.formatFriendlyTime(long, false))
      val str0 = String.format("%s %s", str1, item.statusName)
      val ss = SpannableString(str0)
      if (!item.isApproved) {
        val color = ContextCompat.getColor(context, R.color.C15)
        // The colour starts after str1 and the joining space, so only statusName turns C15. If
        // str1 is 10 characters long, indices 11 to the end are coloured.
        ss.setSpan(ForegroundColorSpan(color), str1.length + 1, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      timeTv.text = ss
    } else {
      timeTv.text = item.statusName
    }
  }

  // 更新反应展示
  fun updateReactions(reaction: List<PostReaction>, postBean: PostBean, layout: ReactionLayout) {
    // The shared collections are reset, so they describe only the post passed in here.
    reactionCounts.clear()
    selectedReactions.clear()
    for (reaction0 in reaction) {
      // Only entries with both a name and a count fill a slot. A repeated name overwrites its
      // count without using a new slot.
      if (reactionCounts.size >= 3) {
        break // 展示前3个反应
      }
      if (reaction0.name != null && reaction0.count != null) {
        reactionCounts[reaction0.name!!] = reaction0.count!!.toString()
        if (reaction0.is_mine_trigger == true) {
          selectedReactions.add(reaction0.name!!) // 高亮用户点击过的反应
        }
      }
    }

    // A per-row copy, needed because binding other rows overwrites selectedReactions before this
    // row's click happens.
    val rowSelected = ArrayList<String>(selectedReactions)
    layout.setReactions(
      reactions = reactionCounts,
      reactionClickable = true
    ) { emoji, view ->
      // 回调函数，处理点击事件
      val name = EmojiRepository.Companion.toName(emoji)
      selectedReactions.clear()
      selectedReactions.addAll(rowSelected)
      val isSel = selectedReactions.contains(name) // 判断是否已经选择过
      // Requests the opposite of the current state: adding when unselected and removing when
      // selected.
      toggleReaction(postBean, name, !isSel, layout)
    }
    layout.setReactionSelected(selectedReactions.map { EmojiRepository.Companion.toKey(it) })
  }

  // 切换反应，更新服务器
  private fun toggleReaction(postBean: PostBean, name: String, isSel: Boolean, layout: ReactionLayout) {
    // 如果选择状态没有变，则不需要执行任何操作
    if (isSel == selectedReactions.contains(name)) {
      return
    }
    // With no ServerViewModel, no request is sent.
    getServerViewModel()?.let { serverViewModel: ServerViewModel ->
      serverViewModel.setPostChannelReaction(
          post_id = postBean.post_id,
          type = if (isSel) 1 else 0,
          reaction_key = name,
          server_id = postBean.server_id,
          channel_id = postBean.channel_id,
          lifecycleOwner = context as LifecycleOwner,
          success = Observer {
            if (it != null) {
              // The post keeps the reaction list the server returns, and the row is redrawn from
              // it, so counts and highlights follow the server's state.
              it.reactions?.let { reaction ->
                postBean.reactions?.run { clear(); addAll(reaction) }
                updateReactions(reaction, postBean, layout)
              }
            }
          }, failure = Observer {
            // The toast text depends on whether the failed request was an add or a removal.
            Toast.makeText(context, if (isSel) "添加表情失败" else "取消表情失败", Toast.LENGTH_SHORT)
              .show()
          }
        )
    }
  }

  /**
   * 生成"昵称：内容"格式的评论文字，内容部分着色
   */
  private fun formatComment(nickname: String?, content: String?): SpannableString {
    //评论文字
    val str = String.format("%s：%s", nickname ?: "", content ?: "")
    val span = SpannableString(str)

    val color = ContextCompat.getColor(context, R.color.C1)
    // Colouring starts one past the nickname, skipping the full-width colon. For nickname "Ann"
    // and content "hi", the text is "Ann：hi" and indices 4 to 6 are coloured. A null nickname
    // starts colouring at 1.
    span.setSpan(ForegroundColorSpan(color), (nickname?.length ?: 0) + 1, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return span
  }

  private fun getServerViewModel(): ServerViewModel? {
    return serverViewModelLazy.value
  }
}
