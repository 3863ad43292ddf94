/*
 * Drives AddFriendActivity as a logged-in user. The header shows the user's own handle. A handle
 * no one has shows a status line. A known handle sends a request, and the screen then finishes
 * with a toast. Bob's handle is learned from a request he sends Ann, which she declines. The
 * stored login is deleted after each test.
 */
package com.obdario.sj.friends

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.friends.activity.AddFriendActivity
import com.obdario.sj.repository.FriendsRepository
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AddFriendActivityTest {
    /** Logged out again, as the login screen's tests expect to find the app. */
    @After
    fun logOut() = TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }

    @Test
    fun anUnknownIdSaysNoSuchUserAndAKnownOneSendsARequest() {
        // Bob is registered outside the app's session; the value returned is what post uses for
        // Bob's requests.
        val bob = TabsTestSupport.otherUser("13600000081", "Bob")
        // Ann is the app's own session.
        TabsTestSupport.appLogin("13600000080", "Ann")
        val ann = UserManager.getUserInfo()!!
        val activity = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        // The header shows the user's name joined to their seq with '#'.
        assertEquals("Ann#${ann.seq}", activity.findViewById<TextView>(R.id.add_friend_your_name)!!.text.toString())
        val input = activity.findViewById<EditText>(R.id.add_friend_input)!!
        val send = activity.findViewById<View>(R.id.send_req_container)!!

        // A handle that belongs to nobody.
        input.setText("Nobody#999999")
        send.performClick()
        val status = activity.findViewById<TextView>(R.id.add_friend_result)!!
        // waitFor keeps waiting until the status line becomes visible.
        TabsTestSupport.waitFor("the no-such-user status") { status.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.add_friend_status_not_exist), status.text.toString())

        // Bob's handle (name#seq, as his own screen shows it), read from a request of his that Ann declines
        TabsTestSupport.post("api/friend/add", bob, "friend_uid" to ann.uid)
        // Bob's request is the only entry in Ann's apply list; it gives his uid and seq.
        val bobBean = TestBackend.run { FriendsRepository.getApplyList() }.data!!.list.single()
        TestBackend.run { FriendsRepository.pass(bobBean.uid, "1") }
        // Bob's handle, built from his nickname and seq.
        input.setText("Bob#${bobBean.seq}")
        send.performClick()
        // The screen finishes once the request is sent.
        TabsTestSupport.waitFor("the request sent") { activity.isFinishing }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
    }
}
