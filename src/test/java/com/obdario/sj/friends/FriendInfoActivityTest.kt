/*
 * Drives FriendInfoActivity on Bob's card while Ann is logged in. Bob's pending request shows the
 * agree button, and accepting it switches the card to the chat button. A remark entered in a
 * dialog reaches the backend. Deleting through the more menu brings the add-friend button back.
 * Each step waits for the view change, then checks what the backend now holds.
 */
package com.obdario.sj.friends

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.repository.FriendsRepository
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.withText
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class FriendInfoActivityTest {
    /** Logged out again, as the login screen's tests expect to find the app. */
    @After
    fun logOut() = TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }

    @Test
    fun theCardAcceptsARequestSetsARemarkAndDeletesTheFriend() {
        // Bob is registered outside the app's session; the value returned is what post uses for
        // his request.
        val bobToken = TabsTestSupport.otherUser("13600000061", "Bob")
        TabsTestSupport.appLogin("13600000060", "Ann")
        val ann = UserManager.getUserInfo()!!.uid
        TabsTestSupport.post("api/friend/add", bobToken, "friend_uid" to ann)
        // Bob's uid is read from Ann's apply list, where his request is the only entry.
        val bob = TestBackend.run { FriendsRepository.getApplyList() }.data!!.list.single().uid

        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity::class.java)
            .putExtra("extra_user_id", bob)
        val card = Robolectric.buildActivity(FriendInfoActivity::class.java, intent).setup().get()
        TabsTestSupport.waitFor("Bob's request") { card.agreeTv.visibility == View.VISIBLE }
        // While the request is pending, the add-friend button stays hidden.
        assertEquals(View.GONE, card.friendTv.visibility)

        card.agreeTv.performClick()
        TabsTestSupport.waitFor("the chat button") { card.chatTv.visibility == View.VISIBLE }
        // After the acceptance the card's friendStatus is 1.
        assertEquals(1L, card.friendStatus)

        card.remarkTv.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The remark is typed into the dialog most recently shown.
        dialog.findViewById<EditText>(R.id.edit_content)!!.setText("Bobby")
        dialog.findViewById<TextView>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the remark") { card.remarkTv.text.toString() == "Bobby" }
        // The remark is checked as the backend stores it, not only on screen.
        assertEquals("Bobby", TestBackend.run { FriendsRepository.getFriendInfo(bob) }.data!!.remark)

        card.findViewById<View>(R.id.personal_iv_more)!!.performClick()
        val menu = ShadowDialog.getLatestDialog()
        // The menu's items may appear after it is shown, so the test waits for the delete item to
        // appear before clicking it.
        TabsTestSupport.waitFor("the menu") { withText(menu.window!!.decorView, card.getString(R.string.personal_delete_friend)) != null }
        withText(menu.window!!.decorView, card.getString(R.string.personal_delete_friend))!!.performClick()
        TabsTestSupport.waitFor("the add-friend button") { card.friendTv.visibility == View.VISIBLE }
        // After the delete, the backend reports the friend flag as 0.
        assertEquals(0L, TestBackend.run { FriendsRepository.getFriendInfo(bob) }.data!!.friend)
    }
}
