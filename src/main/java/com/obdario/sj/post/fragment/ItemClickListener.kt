/*
 * Handles a tap on a whole post row. It opens the post detail screen with the channel id, server
 * id and title taken from the fragment's "args_channel" argument, not from the post itself. It
 * then sends a forum click event with the row position and the adapter's sort type. If the row is
 * not a PostBean, or the fragment has no channel argument, only an error toast is shown.
 */
package com.obdario.sj.post.fragment

import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.post.activity.PostDetailActivity
import com.obdario.sj.post.adapter.PostAdapter
import com.obdario.sj.server.channel.entity.ChannelNavBean
import unnamed.Analytics

class ItemClickListener constructor(
    private val postAdapter: PostAdapter,
    private val fragment: PostCategoryFragment
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position)
        val channel: ChannelBean? =
            (fragment.arguments?.getSerializable("args_channel") as ChannelNavBean?)?.extraData
        if (data is PostBean && channel != null) {
            PostDetailActivity.launch(
                view.context, data.post_id, channel.channel_id,
                channel.server_id, channel.title,
                fromChannel = true
            )
            Analytics.instance.event(EventKey.zmsj_forum).apply {
                action("click")
                page("forum_list")
                title(data.title)
                targetId(data.post_id)
                channelId(data.channel_id)
                serverId(data.server_id)
                index(position.toString())
                sortType(postAdapter.sortType)
                source("forum_detail")
                send()
            }
        } else {
            Toast.makeText(postAdapter.context, "数据错误", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
