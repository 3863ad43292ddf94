/*
 * Robolectric tests of the friends features, run against the test backend. One test posts friend
 * requests over HTTP through TabsTestSupport, opens the Friends tab in MainActivity, waits for
 * Bob's request and Carl to appear as rows, then accepts Bob and checks the result through
 * FriendsRepository. The other test puts phone numbers into a contacts provider, searches them and
 * sends a request to the one account it finds. Screens load asynchronously, so each step polls
 * with waitFor, and logOut clears the stored login after every test.
 */
package com.obdario.sj.friends

import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.obdario.sj.AddressBook
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.friends.activity.AddContactFriendActivity
import com.obdario.sj.friends.activity.FindContactsFriendActivity
import com.obdario.sj.friends.fragment.FriendsTabFragment
import com.obdario.sj.repository.FriendsRepository
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.HttpUrls
import unnamed.ServerLocalCache
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class FriendsTabTest {
    /** Logged out again, as the login screen's tests expect to find the app. */
    @After
    fun logOut() = TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }

    @Test
    fun theFriendsTabListsFriendsAndARequestAndAcceptingItMakesAFriend() {
        val carl = TabsTestSupport.otherUser("13600000072", "Carl")
        val bob = TabsTestSupport.otherUser("13600000071", "Bob")
        TabsTestSupport.appLogin("13600000070", "Ann")
        val ann = UserManager.getUserInfo()!!.uid
        // Carl asks Ann. Carl's is the only request at this point, so single() on Ann's apply list
        // yields his uid.
        TabsTestSupport.post("api/friend/add", carl, "friend_uid" to ann)
        val carlUid = TestBackend.run { FriendsRepository.getApplyList() }.data!!.list.single().uid
        TabsTestSupport.post("api/friend/add", HttpUrls.accessToken, "friend_uid" to carlUid)
        TabsTestSupport.post("api/friend/add", bob, "friend_uid" to ann)
        ServerLocalCache.setFirstVisitServer(false)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.obdario_friend_btn)!!.performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        // The tab is switched through the nav host, so the test polls until its primary fragment
        // becomes FriendsTabFragment before it looks up views.
        TabsTestSupport.waitFor("the Friends tab") { host.childFragmentManager.primaryNavigationFragment is FriendsTabFragment }
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<ViewGroup>(R.id.friends_list)!!
        // Rows are filled in after a fetch. row returns null until a matching name shows, which
        // keeps the wait going.
        TabsTestSupport.waitFor("Bob's request and Carl") { row(list, "Bob") != null && row(list, "Carl") != null }

        // Bob's uid is read before he is accepted, because the apply list is empty afterwards.
        val bobUid = TestBackend.run { FriendsRepository.getApplyList() }.data!!.list.single().uid
        row(list, "Bob")!!.findViewById<View>(R.id.agree_friend_iv)!!.performClick()
        // An accepted row is rebound with a message_iv. Its presence, not the name, marks Bob as a
        // friend rather than a request.
        TabsTestSupport.waitFor("Bob among the friends") { row(list, "Bob")?.findViewById<View>(R.id.message_iv) != null }
        assertTrue(TestBackend.run { FriendsRepository.getFriendInfo(bobUid) }.data!!.friend != 0L)
        assertTrue(TestBackend.run { FriendsRepository.getApplyList() }.data!!.list.isEmpty())
    }

    @Test
    fun findingFriendsInTheContactsListsThoseHereAndSendsThemRequests() {
        val bob = TabsTestSupport.otherUser("13600000074", "Bob")
        TabsTestSupport.appLogin("13600000073", "Ann")
        // The first number is spaced and matches Bob's account. The second matches no signed-up
        // user, so only Bob is expected in the result list.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY).phones.addAll(listOf("136 0000 0074", "13600000075"))
        // Granted so that reading the contacts is not refused.
        TabsTestSupport.allowDeclaredPermissions()

        val find = Robolectric.buildActivity(FindContactsFriendActivity::class.java).setup().get()
        find.findViewById<View>(R.id.find_friend_btn)!!.performClick()
        // The search finishes by starting AddContactFriendActivity. That started intent is then
        // used to build the result screen.
        TabsTestSupport.waitFor("the contacts here") { shadowOf(find).peekNextStartedActivity() != null }
        val add = Robolectric.buildActivity(AddContactFriendActivity::class.java, shadowOf(find).nextStartedActivity).setup().get()
        // Empty texts in the list are dropped, leaving only the names.
        assertEquals(listOf("Bob"), TabsTestSupport.texts(add.findViewById(R.id.contact_friend_list)!!).filter { it.isNotEmpty() })

        add.findViewById<View>(R.id.add_contact_button)!!.performClick()
        // Polls Bob's own apply list over HTTP until it holds one request.
        TabsTestSupport.waitFor("Bob's request") { TabsTestSupport.get("api/friend/applylist", bob)["list"].asJsonArray.size() == 1 }
    }

    /** The list row showing [name]. */
    private fun row(list: ViewGroup, name: String): View? {
        // Scans only the list's direct children and returns the first one whose user_name_tv text
        // equals name. Children without that view are skipped through the safe calls, and null is
        // returned when no row matches.
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (child.findViewById<TextView?>(R.id.user_name_tv)?.text?.toString() == name) return child
        }
        return null
    }
}
