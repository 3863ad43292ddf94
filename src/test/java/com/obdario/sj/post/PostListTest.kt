/*
 * Checks a post channel's list end to end. Ann logs in, creates a post channel and writes 50
 * posts, and Bob joins, writes one post with content and a picture, and reacts to it. A
 * newest-first PostCategoryFragment is then mounted in a bare host activity. The test reads the
 * fragment's RecyclerView and PostAdapter for the first page and for the page loaded by scrolling.
 * It then clicks the reaction on Bob's row, polling the backend and the row for the new count,
 * opens the share sheet, and rebinds the row. Every load is asynchronous, so each check polls
 * through TabsTestSupport.
 */
package com.obdario.sj.post

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.post.adapter.PostAdapter
import com.obdario.sj.bean.search.TabItem
import com.obdario.sj.post.fragment.PostCategoryFragment
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.widget.BottomShareDialog
import com.obdario.sj.widget.ReactionItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.HttpUrls

/** A post channel's posts page by page (another member's too); a post is reacted to and shared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PostListTest {
    @Test
    fun aPostChannelListsItsPostsInPagesTakesAReactionAndShares() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000001", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        // 50 posts by Ann plus Bob's one make 51, so a first page of 50 leaves exactly one post,
        // the oldest "Ann 1", for the second page.
        for (i in 1..50) PostsTestSupport.write(HttpUrls.accessToken!!, board, "Ann $i")
        val bob = TabsTestSupport.otherUser("13500000002", "Bob")
        TabsTestSupport.post("api/server/user/join", bob, "server_id" to board.serverId)
        val bobsPost = PostsTestSupport.write(bob, board, "Bob's topic", "content" to "Hello all",
            "medias" to """[{"type":"img","url":"a.png"}]""")
        // Bob's own reaction puts the count at 1; Ann's click below must raise it to 2.
        TabsTestSupport.post("api/server/postchannel/reaction", bob, "post_id" to bobsPost, "reaction_key" to "点赞",
            "reaction_type" to "1", "server_id" to board.serverId, "channel_id" to board.channelId)

        // A page of PostListFragment's pager, the newest posts, as the pager makes it.
        val activity = PostsTestSupport.host()
        val page = PostCategoryFragment.newInstance(TabItem("time", "最新"), board.nav())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The list fills asynchronously after commitNow, so the test polls the adapter's item
        // count instead of reading it at once.
        TabsTestSupport.waitFor("the posts") { (page.view?.findViewById<RecyclerView>(R.id.post_rv)?.adapter?.itemCount ?: 0) > 1 }
        val list = page.requireView().findViewById<RecyclerView>(R.id.post_rv)!!
        val adapter = list.adapter as PostAdapter
        assertEquals(50, adapter.data.size)
        assertEquals(listOf("Bob's topic", "Ann 50"), adapter.data.take(2).map { it.title })
        // Scrolling to the last item makes the list ask for the next page, which adds the 51st
        // post.
        list.scrollToPosition(adapter.itemCount - 1)
        TabsTestSupport.waitFor("the second page") { adapter.data.size == 51 }
        assertEquals("Ann 1", adapter.data.last().title)

        list.scrollToPosition(0)
        // The holder for position 0 may not exist until the next layout after scrolling back,
        // hence the poll.
        TabsTestSupport.waitFor("Bob's post shown") { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(row).contains("Hello all"))
        TabsTestSupport.waitFor("the share button") { row.findViewById<View>(R.id.post_iv_share)!!.visibility == View.VISIBLE }
        // findReaction takes the first ReactionItemView under the container, and the last text
        // inside it is the count.
        val like = findReaction(row.findViewById(R.id.reaction_container)!!)!!
        assertEquals("1", texts(like).last())
        like.performClick()
        TabsTestSupport.waitFor("my reaction counted") {
            // Page 1 of size 1 at offset 0, newest first, is Bob's post; its single reaction
            // reaches 2 once Ann's click is stored: 1 + 1.
            val post = TestBackend.run { ServerRepository.getPostList(board.serverId, board.channelId, "", "time", 1, 0) }.data!!.list!![0]
            post.reactions!!.single().count == 2
        }
        TabsTestSupport.waitFor("the row shows 2") { findReaction(row)?.let { texts(it).last() } == "2" }

        row.findViewById<View>(R.id.post_iv_share)!!.performClick()
        TabsTestSupport.waitFor("the share sheet") { ShadowDialog.getLatestDialog() is BottomShareDialog }

        // Bound again, as when it scrolls back into view, the row still shows my reaction.
        adapter.notifyDataSetChanged()
        // After notifyDataSetChanged the row may be a new view, so it is looked up again on every
        // poll instead of reusing row.
        TabsTestSupport.runUntil("the rebound row shows 2") {
            list.findViewHolderForAdapterPosition(0)?.itemView?.let { findReaction(it) }?.let { texts(it).last() } == "2"
        }
    }

    /**
     * A depth-first search in child order returns the view itself if it is a ReactionItemView,
     * else the first match below it, or null.
     */
    private fun findReaction(v: View): ReactionItemView? = when (v) {
        is ReactionItemView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findReaction(v.getChildAt(it)) }
        else -> null
    }
}
