/*
 * Each test builds a server owned by the app's user with Bob joined. It opens the settings panel
 * from MainActivity's server tab, taps one of its rows and follows the started intent into the
 * member list, member detail or block list activity, building each one with Robolectric. Changes
 * made on screen are checked through the backend's API with member and TabsTestSupport.get. row
 * lays a RecyclerView out by hand and waits for a row showing a given text, and all the screen
 * steps rely on it. The @After step clears the stored login.
 */
package com.obdario.sj.server

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.server.activity.ServerBlockListActivity
import com.obdario.sj.server.activity.ServerMemberDetailSettingsActivity
import com.obdario.sj.server.activity.ServerMemberListSettingsActivity
import com.obdario.sj.server.fragment.ServerChannelsFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.server.settings.ServerSettingsPanel
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.ServerRepositoryManager

/** A manager's member list, member settings and block list, opened from the server's settings panel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerMemberSettingsTest {
    @After
    fun logout() {
        // Deleting the stored login info leaves no user logged in for later tests in the same JVM.
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    /** The app's user owns a server Bob joined; answers the server id and Bob's uid. */
    private fun ownServerWithBob(mobile: String, bobMobile: String): Pair<String, String> {
        // Ann is logged into the app, while Bob stays outside it and acts only through his token.
        TabsTestSupport.appLogin(mobile, "Ann")
        val sid = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Ann's Den")["server_id"].asString
        val bob = TabsTestSupport.otherUser(bobMobile, "Bob")
        TabsTestSupport.post("api/server/user/join", bob, "server_id" to sid)
        // Bob's uid is read from his own user info; member and the block-list check below key on
        // it.
        val bobUid = TabsTestSupport.get("api/user/info", bob)["user"].asJsonObject["uid"].asString
        return sid to bobUid
    }

    /** Opens the server's settings panel as the channel panel's settings button does and taps the row [item]. */
    private fun tapSettingsItem(serverId: String, item: Int): Intent {
        // Set before MainActivity is built, so the server tab starts in its already-visited state.
        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val panel = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment) as ServerChannelsFragment
        // Posting the server id makes the channel panel open it; the wait holds until the panel's
        // currentServer matches.
        NavigationEvents.Companion.postServerById(serverId)
        TabsTestSupport.waitFor("the server") { panel.currentServer?.server_id == serverId }
        panel.requireView().findViewById<View>(R.id.server_settings)!!.performClick()
        // Captured inside the wait, so the tap below goes to the panel instance that showed the
        // row.
        var settings: ServerSettingsPanel? = null
        TabsTestSupport.waitFor("the entry") {
            settings = panel.parentFragmentManager.findFragmentByTag("ServerSettingsPanel") as? ServerSettingsPanel
            // The row must be shown, not merely present, before it is clicked.
            settings?.view?.findViewById<View>(item)?.isShown == true
        }
        settings!!.requireView().findViewById<View>(item)!!.performClick()
        // Answers the intent of the activity the row started; callers build that activity from it
        // with open.
        return shadowOf(activity).nextStartedActivity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The row of [list] showing [text], once it shows. */
    private fun row(list: RecyclerView, text: String): View {
        // Measures and lays the list out on each poll, as it has no window, and waits for a child
        // whose texts include text; the first such child is returned, so with duplicates the
        // topmost wins.
        TabsTestSupport.waitFor(text) {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).any { text in texts(list.getChildAt(it)) }
        }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    /**
     * Reads the member's record in the server with the app user's token; the tests check
     * show_name, role_id and status from it.
     */
    private fun member(serverId: String, uid: String) =
        TabsTestSupport.get("api/server/user/info", HttpUrls.accessToken, "server_id" to serverId, "show_uid" to uid)

    @Test
    fun theOwnerNamesAMemberGivesHimARoleAndKicksHim() {
        val (sid, bob) = ownServerWithBob("13600000121", "13600000122")
        val role = TabsTestSupport.post("api/server/role/edit", HttpUrls.accessToken, "server_id" to sid, "role_title" to "Keeper")
        val list = tapSettingsItem(sid, R.id.item_member_list)
        // The panel row must start the member list activity, and its intent is then used to build
        // that screen.
        assertEquals(ServerMemberListSettingsActivity::class.java.name, list.component!!.className)
        val members = open(ServerMemberListSettingsActivity::class.java, list)
        // The search keeps the members whose name matches.
        val memberList = members.findViewById<RecyclerView>(R.id.member_list)!!
        row(memberList, "Bob")
        // "zz" matches no name, so Bob must drop out of the list; "Bo" then brings him back for
        // the row lookup below.
        members.findViewById<EditText>(R.id.search_bar)!!.setText("zz")
        TabsTestSupport.waitFor("the search") { memberList.measure(0, 0); memberList.layout(0, 0, 1080, 4000); "Bob" !in texts(memberList) }
        members.findViewById<EditText>(R.id.search_bar)!!.setText("Bo")

        row(memberList, "Bob").performClick()
        val detail = open(ServerMemberDetailSettingsActivity::class.java, shadowOf(members).nextStartedActivity)
        detail.findViewById<EditText>(R.id.edit_nick_name)!!.setText("Bobby")
        // The role created above must show in the detail's role list, and tapping it selects it
        // for the save.
        row(detail.findViewById(R.id.role_list)!!, "Keeper").performClick()
        detail.findViewById<View>(R.id.btn_save)!!.performClick()
        TabsTestSupport.waitFor("the name and role") {
            // role_id is matched by containment in the string, so it passes even if the member
            // holds other roles too.
            member(sid, bob).let { it["show_name"].asString == "Bobby" && role["role_id"].asString in it["role_id"].asString }
        }

        // Bob's row is tapped again in the member list, and the fresh detail screen it starts is
        // used for the kick.
        row(members.findViewById(R.id.member_list)!!, "Bob").performClick()
        val again = open(ServerMemberDetailSettingsActivity::class.java, shadowOf(members).nextStartedActivity)
        again.findViewById<View>(R.id.delete_member_btn)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        // After the kick the member record's status reads 1.
        TabsTestSupport.waitFor("the kick") { member(sid, bob)["status"].asInt == 1 }
    }

    @Test
    fun aBlockedMemberIsOnTheBlockListUntilUnblocked() {
        val (sid, bob) = ownServerWithBob("13600000123", "13600000124")
        val members = open(ServerMemberListSettingsActivity::class.java, tapSettingsItem(sid, R.id.item_member_list))
        row(members.findViewById(R.id.member_list)!!, "Bob").performClick()
        val detail = open(ServerMemberDetailSettingsActivity::class.java, shadowOf(members).nextStartedActivity)
        detail.findViewById<View>(R.id.block_member_btn)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the block") { member(sid, bob)["status"].asInt == 1 }
        // The members' sync (as the panel's refresher runs it) takes him off the member list.
        TestBackend.run { ServerRepositoryManager.getOrCreateRepository(sid).member.update() }
        val memberList = members.findViewById<RecyclerView>(R.id.member_list)!!
        TabsTestSupport.waitFor("Bob off the list") { memberList.measure(0, 0); memberList.layout(0, 0, 1080, 4000); "Bob" !in texts(memberList) }
        // Blocked, he may not join again.
        val rejoin = runCatching { TabsTestSupport.post("api/server/user/join", TabsTestSupport.otherUser("13600000124", "Bob"), "server_id" to sid) }
        // The refused join must carry 201006 in its message, as in ServerManageTest.
        assertEquals(true, rejoin.exceptionOrNull()?.message?.contains("201006"))

        // tapSettingsItem builds a new MainActivity for this second entry.
        val blockList = tapSettingsItem(sid, R.id.item_block_list)
        assertEquals(ServerBlockListActivity::class.java.name, blockList.component!!.className)
        val screen = open(ServerBlockListActivity::class.java, blockList)
        // The delete button inside Bob's row is tapped and then confirmed in the dialog.
        row(screen.findViewById(R.id.ban_rv_user)!!, "Bob").findViewById<View>(R.id.ban_tv_del)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the unblock") {
            // Bob's uid must no longer appear anywhere in the block list's JSON text.
            TabsTestSupport.get("api/server/black/list", HttpUrls.accessToken, "server_id" to sid).toString().let { bob !in it }
        }
    }
}
