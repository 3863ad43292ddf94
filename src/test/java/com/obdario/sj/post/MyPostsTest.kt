/*
 * Tests the two lists the Mine tab opens, My posts and My comments, against content made through
 * PostsTestSupport and ServerRepository. Each test reads rows from the RecyclerView's attached
 * children and clicks one to check the PostNavBean handed to PostDetailActivity. It then deletes
 * through the row's menu dialog and its confirm dialog; delete expects both dialogs in that order.
 * The backend is read again afterwards, so a deletion made only in the adapter would fail.
 */
package com.obdario.sj.post

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.post.activity.MyCommentListActivity
import com.obdario.sj.post.activity.MyPostListActivity
import com.obdario.sj.post.activity.PostDetailActivity
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.tabs.TabsTestSupport.withText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.HttpUrls

/** My posts and My comments (the Mine tab opens them): listed, opened, deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MyPostsTest {
    /**
     * Counts only attached children, not the adapter's items, so this sees what is actually shown.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** Picks 删除 in the row's menu, then confirms. */
    private fun delete(screen: android.app.Activity) {
        // The menu is the newest dialog, and its whole decor view is searched by text.
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        TabsTestSupport.waitFor("the menu") { withText(menu, "删除") != null }
        withText(menu, "删除")!!.performClick()
        // Picking the entry opens a second dialog, which is now the latest. Its pos_btn confirms
        // the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
    }

    private fun <T : android.app.Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

    @Test
    fun myPostsAreListedOpenedAndDeleted() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000041", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        val first = PostsTestSupport.write(HttpUrls.accessToken!!, board, "First")
        PostsTestSupport.write(HttpUrls.accessToken!!, board, "Second")

        val screen = open(MyPostListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.my_post_rv)!!
        TabsTestSupport.waitFor("my posts") { rows(list).size == 2 }
        // Newest first: Second was written after First.
        assertEquals(listOf("Second", "First"), rows(list).map { it.findViewById<android.widget.TextView>(R.id.post_tv_title)!!.text.toString() })
        // The row's server label joins the board's name and the channel name given at launch with
        // #.
        assertEquals("Forum#board", texts(rows(list)[1].findViewById(R.id.post_tv_server)!!).single())

        // Row 1 is First, so the detail screen it opens must carry First's id.
        rows(list)[1].performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, detail.component!!.className)
        // The bean travels as a Serializable extra under this literal key.
        assertEquals(first, (detail.getSerializableExtra("PostDetailActivity.EXTRA_POST_BEAN") as PostNavBean).postId)

        // A post's menu opens from its more icon, while a comment's menu opens by long press
        // (below).
        rows(list)[1].findViewById<View>(R.id.post_iv_more)!!.performClick()
        delete(screen)
        TabsTestSupport.waitFor("the post gone") { rows(list).size == 1 }
        val left = TestBackend.run { ServerRepository.getPostList(board.serverId, board.channelId, "", "time", 20, 0) }.data!!.list!!
        // Only Second remains on the backend, so the deleted row was First's.
        assertEquals(listOf("Second"), left.map { it.title })
    }

    @Test
    fun myCommentsAreListedOpenedAndDeleted() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000042", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        val postId = PostsTestSupport.write(HttpUrls.accessToken!!, board, "Topic")
        // Sent through the repository as the app user, the comment is listed as one of mine. Its
        // id is kept to check where opening it leads.
        val comment = TestBackend.run { ServerRepository.sendComment(postId, board.serverId, board.channelId, "My word", "[]", "", "") }
            .data!!.comment_id!!

        val screen = open(MyCommentListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.my_post_rv)!!
        TabsTestSupport.waitFor("my comment") { rows(list).size == 1 }
        assertEquals(true, texts(rows(list)[0]).containsAll(listOf("My word", "Topic")))

        rows(list)[0].performClick()
        val detail = shadowOf(screen).nextStartedActivity.getSerializableExtra("PostDetailActivity.EXTRA_POST_BEAN") as PostNavBean
        assertEquals(postId, detail.postId)
        // Opening a comment carries targetCommentId along with the post id.
        assertEquals(comment, detail.targetCommentId)

        rows(list)[0].performLongClick()
        delete(screen)
        TabsTestSupport.waitFor("the comment gone") { rows(list).isEmpty() }
        // The post's comment list on the backend is empty after the deletion.
        assertEquals(0, TestBackend.run { ServerRepository.getPostChannelCommentList(postId) }.data!!.list!!.size)
    }
}
