/*
 * Checks that a comment on a post reaches its author as an IM notice that opens the post. The IM
 * client is set up through TestBackend and ChatHelper before Ann logs in, and the test waits for
 * the connection before Bob comments. It then polls the "POST_COMMENT_USER" history until a
 * message is there. The messages go into a ChatMultiAdapter on a bare RecyclerView, and clicking
 * the row's content must start an activity carrying the post's PostNavBean.
 */
package com.obdario.sj.post

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.chat.adapter.ChatMultiAdapter
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.tabs.TabsTestSupport
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ChatHelper
import unnamed.ChatMessage
import unnamed.HttpUrls
import unnamed.ImApi

/** A comment on my post comes as a notice in the private chat of comment notices; tapping it opens the post. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PostNoticeTest {
    @Test
    fun aCommentNoticeOpensThePost() {
        PostsTestSupport.appStart()
        // The app connects its IM client at login, to the service named at start.
        TestBackend.use()
        ChatHelper.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13500000051", "Ann")
        // Bob comments only after this, so the notice is sent while Ann's client is connected.
        TabsTestSupport.waitFor("IM") { RongIMClient.getInstance().currentConnectionStatus == CONNECTED }
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        val postId = PostsTestSupport.write(HttpUrls.accessToken!!, board, "Topic")
        val bob = TabsTestSupport.otherUser("13500000052", "Bob")
        TabsTestSupport.post("api/server/user/join", bob, "server_id" to board.serverId)
        TabsTestSupport.post("api/server/postchannel/comment/post", bob, "post_id" to postId, "server_id" to board.serverId,
            "channel_id" to board.channelId, "content" to "Hi Ann")

        var notices: List<ChatMessage<*>> = emptyList()
        TabsTestSupport.waitFor("the notice") {
            // Each poll sends a new history request; its callback keeps the list only when ok is
            // true, and a later poll sees it.
            ImApi.getHistoryMessages(1, "POST_COMMENT_USER", "") { list, _, _, ok -> if (ok) notices = list.orEmpty() }
            notices.isNotEmpty()
        }
        // As the chat screen shows that private chat.
        val host = PostsTestSupport.host()
        val adapter = ChatMultiAdapter(null, host, null)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        list.adapter = adapter
        host.setContentView(list)
        adapter.setList(notices)
        // A child count of exactly 1 means the single notice was laid out as one row.
        TabsTestSupport.waitFor("the notice shown") { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("评论通知", row.findViewById<TextView>(R.id.tv_send_name)!!.text.toString())

        row.findViewById<View>(R.id.rl_content)!!.performClick()
        // Robolectric records the intent the click started; its serialized extra must name the
        // post that was commented on.
        val opened = shadowOf(host).nextStartedActivity.getSerializableExtra("PostDetailActivity.EXTRA_POST_BEAN") as PostNavBean
        assertEquals(postId, opened.postId)
    }
}
