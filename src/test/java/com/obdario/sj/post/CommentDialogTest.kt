/*
 * Checks the post comment dialog against the test backend. A post is written, PostDetailActivity
 * is launched the way the app launches it, and the dialog is opened from the input bar. Send must
 * stay disabled for empty and blank text, then enable once a picture is picked through
 * PostsTestSupport.pickPicture. After sending, the backend's comment list is read to confirm the
 * picture was stored and is served.
 */
package com.obdario.sj.post

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.post.activity.PostDetailActivity
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.tabs.TabsTestSupport
import java.net.HttpURLConnection
import java.net.URL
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
import unnamed.HttpUrls
import unnamed.PostCommentEditDialog

/** The comment dialog sends nothing while empty; a picked picture is uploaded and sent with the comment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CommentDialogTest {
    @Test
    fun anEmptyCommentIsNotSentAndOneWithAPictureIs() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000031", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")
        val postId = PostsTestSupport.write(HttpUrls.accessToken!!, board, "Topic")
        val host = PostsTestSupport.host()
        PostDetailActivity.launch(host, postId, board.channelId, board.serverId, "board")
        // launch only queues an intent on host. That intent is taken from the shadow and built
        // into the screen under test.
        val screen = Robolectric.buildActivity(PostDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val input = screen.findViewById<View>(R.id.edit_comment)!!
        // A non-member's bar stays unselected and its click opens the join screen instead (see
        // PostDetailTest), so waiting for the bar to be selected makes sure the click opens the
        // dialog.
        TabsTestSupport.waitFor("the comment input") { input.isSelected }
        input.performClick()
        val dialog = ShadowDialog.getLatestDialog() as PostCommentEditDialog
        val send = dialog.findViewById<View>(R.id.send_btn)!!
        assertFalse(send.isEnabled)
        dialog.findViewById<EditText>(R.id.input)!!.setText("   ")
        // Whitespace alone still counts as empty for the send button.
        assertFalse(send.isEnabled)

        // The picture button heads the dialog's picture row.
        val pictures = dialog.findViewById<RecyclerView>(R.id.recycler)!!
        // The dialog's list is not laid out in the test, so it is measured and laid out by hand to
        // create the child views that withText searches.
        pictures.measure(0, 0)
        pictures.layout(0, 0, 1000, 300)
        TabsTestSupport.withText(pictures, "+")!!.performClick()
        PostsTestSupport.pickPicture(screen)
        // Two items: the + button and the picked picture.
        TabsTestSupport.waitFor("the picture in the dialog") { pictures.adapter!!.itemCount == 2 }
        assertTrue(send.isEnabled)
        send.performClick()
        TabsTestSupport.waitFor("the comment sent") { !dialog.isShowing }

        val comment = TestBackend.run { ServerRepository.getPostChannelCommentList(postId) }.data!!.list!!.single()
        val picture = comment.medias!!.single()
        assertEquals("img", picture.type)
        // A 200 on the comment's media URL shows that the uploaded file is served there.
        assertEquals(200, (URL(picture.url).openConnection() as HttpURLConnection).responseCode)
    }
}
