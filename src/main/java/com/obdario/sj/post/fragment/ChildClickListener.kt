/*
 * Routes taps on child views inside a post row: the author avatar opens that author's info screen,
 * the reply button opens the post's detail screen, and the share button requests an invite code
 * whose result goes to InviteObserver. The avatar and reply branches report the click through the
 * fragment's trackPostClick, each with its own source tag; for share, InviteObserver does that.
 */
package com.obdario.sj.post.fragment

import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.obdario.sj.R
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.post.activity.PostDetailActivity
import com.obdario.sj.post.adapter.PostAdapter
import androidx.lifecycle.Observer

/**
 * The fragment is kept non-private so InviteObserver can reach its lifecycle scope, activity and
 * tracking method.
 */
class ChildClickListener(
    private val postAdapter: PostAdapter,
    val fragment: PostCategoryFragment
) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position)
        // Rows that are not a PostBean are ignored.
        if (data !is PostBean) {
            return
        }
        when (view.id) {
            R.id.post_iv_icon -> {
                FriendInfoActivity.launch(
                    view.context, data.from_id,
                    data.server_id
                )
                fragment.trackPostClick(data, position, "forum_author_info")
            }
            R.id.post_tv_reply -> {
                PostDetailActivity.launch(
                    view.context, data.post_id, data.channel_id,
                    data.server_id, data.channel?.channel_name ?: "", ""
                )
                fragment.trackPostClick(data, position, "forum_reply")
            }
            R.id.post_iv_share -> {
                // Share does nothing while the adapter's shareVisible flag is false; the fragment
                // sets that flag from the channel's share_post permission.
                if (!postAdapter.shareVisible) {
                    return
                }
                fragment.inviteViewModel.getPostInviteCode(
                    data.server_id, data.channel_id, data.post_id, fragment,
                    InviteObserver(this, view, data, position),
                    Observer<ResponseResult<InviteBean>> {
                        Toast.makeText(postAdapter.context, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                            .show()
                    })
            }
        }
    }
}
