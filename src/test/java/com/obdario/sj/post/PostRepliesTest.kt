/*
 * Checks the "more replies" row of a post's comment list. Setup goes straight to the backend: a
 * login, a server through ServerViewModel's observers, and a channel group and a type "3" channel
 * through ServerRepository. A post is written over raw HTTP, then a root comment and five replies
 * to it. The fetched comment page is wrapped in CommentParentNode items for a PostDetailAdapter on
 * a RecyclerView laid out at a fixed size. The reply nodes are counted before and after the more
 * row is tapped.
 */
package com.obdario.sj.post

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.data.TestOwner
import com.obdario.sj.post.adapter.PostDetailAdapter
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.viewmodel.ServerViewModel
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.CommentItemNode
import unnamed.CommentParentNode
import unnamed.HttpUrls

/**
 * The post detail's comment list (PostDetailAdapter, as PostDetailActivity fills it): a comment shows its first
 * replies and a "more replies" row; tapping that row loads the rest of the replies.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PostRepliesTest {
    @Test
    fun moreRepliesRowLoadsTheRestOfTheThread() {
        TestBackend.login("13700000031", "Writer")
        var created: CreateServerBean? = null
        // The error observer throws with the server's message, so a failed creation fails the
        // test.
        ServerViewModel().createServer("Forum", null, null, "about", "2", null, TestOwner(),
            Observer { created = it }, Observer<ResponseResult<CreateServerBean>> { throw AssertionError(it.msg) })
        val serverId = TestBackend.await { created }.server_id
        val group = TestBackend.run { ServerRepository.createChannelGroup(serverId, "Posts") }.data!!.channel_group_id
        val channelId = TestBackend.run { ServerRepository.createChannel(serverId, "3", "board", group, 0) }.data!!.channel_id!!
        // The post is sent form-encoded with the access-token header; only the 200 status is
        // checked, and the id is read back from the post list.
        val post = URL(HttpUrls.baseUrl + "api/server/postchannel/post").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("access-token", HttpUrls.accessToken)
        post.outputStream.write("server_id=$serverId&channel_id=$channelId&title=Topic&content=Body".toByteArray())
        assertEquals(200, post.responseCode)
        // single() also requires the channel to hold exactly one post.
        val postId = TestBackend.run { ServerRepository.getPostList(serverId, channelId, "", "time", 20, 0) }.data!!.list!!.single().post_id
        val commentId = TestBackend.run { ServerRepository.sendComment(postId, serverId, channelId, "Root", "[]", "", "") }.data!!.comment_id!!
        // Each reply names commentId as its parent, giving Root five replies.
        for (i in 1..5) TestBackend.run { ServerRepository.sendComment(postId, serverId, channelId, "Reply $i", "[]", commentId, "") }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = PostDetailAdapter(serverId, channelId, postId)
        list.adapter = adapter
        val page = TestBackend.run { ServerRepository.getPostChannelCommentList(postId) }.data!!
        adapter.addData(page.list!!.map { CommentParentNode(it) })
        // Measuring and laying out by hand makes the list create its rows without a window; 5000
        // pixels is tall enough for every row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)

        // Three of the five replies are shown at first.
        assertEquals(3, adapter.data.count { it is CommentItemNode })
        val more = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.more_tv) != null }
        // The count in the label is what remains: 5 replies − 3 shown = 2.
        assertEquals("查看更多回复（2）", more.findViewById<TextView>(R.id.more_tv)!!.text.toString())

        more.performClick()
        // takeIf yields null until exactly 5 reply nodes exist, which keeps the await polling.
        TestBackend.await { adapter.data.count { it is CommentItemNode }.takeIf { it == 5 } }
        // The loaded replies come after the first three, keeping the order Reply 1 to Reply 5.
        assertEquals((1..5).map { "Reply $it" }, adapter.data.filterIsInstance<CommentItemNode>().map { it.bean.content })
    }
}
