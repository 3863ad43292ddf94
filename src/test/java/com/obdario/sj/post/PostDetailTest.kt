/*
 * Exercises PostDetailActivity against the test backend in three cases: a member's full round of
 * reading and reacting, a deleted post, and a visitor who has not joined the server. Others'
 * content is made over HTTP with their tokens through TabsTestSupport.post, and the screen is
 * opened the way the app opens it. row finds a shown list row by its text. The long test runs in
 * order on one screen and one comment dialog. Later steps use comments made earlier, and each
 * change is awaited on screen or in the adapter's data before the next step.
 */
package com.obdario.sj.post

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.post.activity.PostDetailActivity
import com.obdario.sj.post.adapter.PostDetailAdapter
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.tabs.TabsTestSupport.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CommentItemNode
import unnamed.CommentParentNode
import unnamed.HttpUrls
import unnamed.PostCommentEditDialog

/** A post's text, media and reactions; a comment, a reply, a like and a report; a non-member is offered to join. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PostDetailTest {
    private fun open(board: PostsTestSupport.Board, postId: String): PostDetailActivity {
        val host = PostsTestSupport.host()
        PostDetailActivity.launch(host, postId, board.channelId, board.serverId, "board")
        // launch queues the intent on host, and the screen is built from it.
        return Robolectric.buildActivity(PostDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The list row that shows [text]. */
    private fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }

    @Test
    fun aPostShowsItselfAndTakesACommentAReplyALikeAndAReport() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000011", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        // otherUser returns Bob's token, which is passed as the auth of the requests below.
        val bob = TabsTestSupport.otherUser("13500000012", "Bob")
        // Bob joins Ann's server first, so his post, reaction and comment are made as a member.
        TabsTestSupport.post("api/server/user/join", bob, "server_id" to board.serverId)
        // The body holds an img tag, and medias lists the same image.
        val postId = PostsTestSupport.write(bob, board, "Topic", "content" to "<p>Body text</p><img src=\"a.png\">",
            "medias" to """[{"type":"img","url":"a.png"}]""")
        // One reaction from Bob gives the reaction bar a count of 1 to find.
        TabsTestSupport.post("api/server/postchannel/reaction", bob, "post_id" to postId, "reaction_key" to "点赞",
            "reaction_type" to "1", "server_id" to board.serverId, "channel_id" to board.channelId)
        val bobsComment = TabsTestSupport.post("api/server/postchannel/comment/post", bob, "post_id" to postId,
            "server_id" to board.serverId, "channel_id" to board.channelId, "content" to "First!")["comment_id"].asString

        val screen = open(board, postId)
        TabsTestSupport.waitFor("the post") { screen.findViewById<TextView>(R.id.title)!!.text.toString() == "Topic" }
        assertEquals("Bob", screen.findViewById<TextView>(R.id.from_name)!!.text.toString())
        // The body reaches the WebView through loadDataWithBaseURL. The shadow records that data,
        // so the HTML is checked as text.
        val page = shadowOf(screen.findViewById<WebView>(R.id.web)!!).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Body text") && page.contains("<img src=\"a.png\">"))
        assertTrue(texts(screen.findViewById(R.id.reaction_container)!!).contains("1"))

        // A comment, through the input bar's dialog.
        val input = screen.findViewById<TextView>(R.id.edit_comment)!!
        TabsTestSupport.waitFor("the comment input") { input.isSelected }
        // The bar's prompt names the post's author.
        assertEquals("评论 Bob 的帖子", input.text.toString())
        input.performClick()
        val dialog = ShadowDialog.getLatestDialog() as PostCommentEditDialog
        dialog.findViewById<EditText>(R.id.input)!!.setText("Nice")
        dialog.findViewById<View>(R.id.send_btn)!!.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)!!
        val adapter = list.adapter as PostDetailAdapter
        TabsTestSupport.waitFor("my comment") { row(list, "Nice") != null }
        // The adapter lists the newer comment first. The backend list read below comes oldest
        // first.
        assertEquals(listOf("Nice", "First!"), adapter.data.filterIsInstance<CommentParentNode>().map { it.bean.content })

        // A reply to it, from its reply button.
        row(list, "Nice")!!.findViewById<View>(R.id.reply_tv)!!.performClick()
        assertEquals("回复 Ann 的帖子", dialog.findViewById<EditText>(R.id.input)!!.hint.toString())
        dialog.findViewById<EditText>(R.id.input)!!.setText("Thanks")
        dialog.findViewById<View>(R.id.send_btn)!!.performClick()
        // A reply appears in the adapter as a CommentItemNode, while top-level comments are
        // CommentParentNode.
        TabsTestSupport.waitFor("the reply") { adapter.data.any { it is CommentItemNode && it.bean.content == "Thanks" } }
        val threads = TestBackend.run { ServerRepository.getPostChannelCommentList(postId) }.data!!.list!!
        assertEquals(listOf("First!", "Nice"), threads.map { it.content })
        // The reply sits under Nice's child_comments rather than standing as a thread of its own.
        assertEquals(listOf("Thanks"), threads[1].child_comments!!.list!!.map { it.content })

        // A like of Bob's comment.
        list.scrollToPosition(adapter.headerLayoutCount + adapter.data.indexOfFirst { it is CommentParentNode && it.bean.content == "First!" })
        TabsTestSupport.waitFor("Bob's comment shown") { row(list, "First!") != null }
        row(list, "First!")!!.findViewById<View>(R.id.like_tv)!!.performClick()
        // The like counts as done once the button turns selected. The count then reads 1.
        TabsTestSupport.waitFor("the like") { row(list, "First!")?.findViewById<TextView>(R.id.like_tv)?.isSelected == true }
        assertEquals("1", row(list, "First!")!!.findViewById<TextView>(R.id.like_tv)!!.text.toString())

        // A report of it, from the comment's menu (a long press).
        row(list, "First!")!!.performLongClick()
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        TabsTestSupport.waitFor("the menu") { withText(menu, "举报") != null }
        withText(menu, "举报")!!.performClick()
        // The report screen is built from the intent the menu started, and its target must be
        // Bob's comment id.
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals(bobsComment, report.intent.getStringExtra("report_target_id"))
        report.findViewById<RadioButton>(R.id.report_rb_ad)!!.performClick()
        report.findViewById<View>(R.id.report_submit_tv)!!.performClick()
        // Submitting with one reason picked finishes the report screen, followed by the success
        // toast.
        TabsTestSupport.waitFor("the report") { report.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())

        // My comment, deleted from its menu: that comment leaves the list, not the row below it.
        list.scrollToPosition(0)
        TabsTestSupport.waitFor("my comment shown") { row(list, "Nice") != null }
        row(list, "Nice")!!.performLongClick()
        val mine = ShadowDialog.getLatestDialog().window!!.decorView
        TabsTestSupport.waitFor("my comment's menu") { withText(mine, "删除") != null }
        withText(mine, "删除")!!.performClick()
        // The confirm dialog opened by the menu entry is now the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the deletion") { adapter.data.none { it is CommentParentNode && it.bean.content == "Nice" } }
        assertEquals(listOf("First!"), adapter.data.filterIsInstance<CommentParentNode>().map { it.bean.content })
    }

    @Test
    fun aDeletedPostOpensToItsNotice() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000015", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        val postId = PostsTestSupport.write(HttpUrls.accessToken!!, board, "Gone soon")
        // The post is deleted before the screen opens, so the first load already finds it missing.
        TabsTestSupport.post("api/server/postchannel/delete", HttpUrls.accessToken, "post_id" to postId)

        val screen = open(board, postId)
        TabsTestSupport.waitFor("the notice") { texts(screen.findViewById(R.id.rv_content)!!).contains("帖子不存在或已删除") }
        // The notice appears inside the content list, and the comment bar is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_post_input)!!.visibility)
    }

    @Test
    fun aNonMemberIsOfferedToJoinTheServer() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000013", "Ann")
        val carol = TabsTestSupport.otherUser("13500000014", "Carol")
        // The board is made with Carol's token and Ann never joins it, so Ann sees it as a
        // non-member.
        val board = PostsTestSupport.board(carol, "Garden")
        val postId = PostsTestSupport.write(carol, board, "Welcome")

        val screen = open(board, postId)
        TabsTestSupport.waitFor("the post") { screen.findViewById<TextView>(R.id.title)!!.text.toString() == "Welcome" }
        val input = screen.findViewById<TextView>(R.id.edit_comment)!!
        // For a non-member the bar shows a join prompt with the server's name and stays
        // unselected.
        TabsTestSupport.waitFor("the join prompt") { input.text.toString() == "加入 Garden 参与讨论" }
        assertFalse(input.isSelected)
        input.performClick()
        // The click opens JoinServerResultActivity instead of the comment dialog.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(JoinServerResultActivity::class.java.name, next.component!!.className)
    }
}
