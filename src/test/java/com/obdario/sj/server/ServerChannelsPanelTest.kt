/*
 * Robolectric tests of the server tab in MainActivity: its channel panel, reached through the nav
 * host, the tab fragment and its child fragment manager, and the settings panel that panel opens.
 * Servers, users and messages are made on the test backend over HTTP or through the IM test
 * endpoint. The panel is then steered with NavigationEvents and read by laying its RecyclerView
 * out by hand and collecting row texts. Every MainActivity that panel() builds is kept in
 * activities, so logout can end it after each test before clearing the IM login and the stored
 * login info.
 */
package com.obdario.sj.server

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.fmt.livedatabus.LiveDataBus
import com.google.gson.JsonObject
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.server.activity.ServerTermsShowActivity
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.fragment.ServerChannelsFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.server.settings.ServerSettingsPanel
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.widget.BottomShareDialog
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.repository.ConversationRepository
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The server tab's channel panel and its settings panel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerChannelsPanelTest {
    /**
     * Controllers of every MainActivity built by panel(), in build order; logout takes each
     * through pause, stop and destroy.
     */
    private val activities = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /**
     * Ends the test's screens (their panels' IM observers with them) and leaves no user logged in for the next test of
     * this JVM, which finds no IM service to connect to, as before markingAGroupReadClearsItsUnreadMarks.
     */
    @After
    fun logout() {
        activities.forEach { it.pause().stop().destroy() }
        unnamed.ChatHelper.logout2()
        io.rong.imlib.RongCoreClient.setServerUrl("http://127.0.0.1:1/im/")
        // Deleting the stored login info goes through TestBackend.run, as every database call in
        // these tests does.
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    /**
     * Builds a fresh MainActivity and finds the channel panel in it. The path is the nav host,
     * then its primary navigation fragment as the server tab, then the tab's child fragment by id.
     * Each call adds one more activity to activities.
     */
    private fun panel(): ServerChannelsFragment {
        // As MainApplication does: the centre panel's chat screen reads the app's context.
        unnamed.AppContextHolder.init(org.robolectric.RuntimeEnvironment.getApplication())
        // Set to false before MainActivity is built, so the flag is already in place when the tab
        // starts.
        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { activities.add(it) }.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        return tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment) as ServerChannelsFragment
    }

    /** Bob's server with a post channel beside its default group; the app's user joins it; answers its create data. */
    private fun joinBobsServer(bob: String): JsonObject {
        // Notes is put into the channel_group_id from the create answer, the group whose row the
        // tests click, fold and long-press.
        val created = TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Garden")
        TabsTestSupport.post("api/server/channel/create", bob, "server_id" to created["server_id"].asString,
            "channel_type" to "3", "title" to "Notes", "channel_group_id" to created["channel_group_id"].asString)
        // The join uses HttpUrls.accessToken, the app user's token, so appLogin must have run
        // before this helper.
        TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to created["server_id"].asString)
        return created
    }

    /** Opens the server in the panel, as the sidebar does, and waits for [shown] in its list. */
    private fun open(panel: ServerChannelsFragment, serverId: String, vararg shown: String): RecyclerView {
        // Posts the navigation the sidebar would post, by server id; the panel then loads that
        // server asynchronously.
        NavigationEvents.Companion.postServerById(serverId)
        val list = panel.requireView().findViewById<RecyclerView>(R.id.server_channel_list)!!
        // The panel may still show the server open before, with the same channel names.
        TabsTestSupport.waitFor("the server's channels") { panel.currentServerId == serverId && texts(laidOut(list)).containsAll(shown.toList()) }
        return list
    }

    /**
     * Measures and lays the list out at 1080 by 4000 pixels, tall enough for every row of these
     * small servers to be attached as a child that texts and row can read.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /**
     * Lays the list out again and answers the first child whose texts include text; first throws
     * if no laid-out row has it.
     */
    private fun row(list: RecyclerView, text: String): View =
        (0 until laidOut(list).childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    @Test
    fun aJoinedServersChannelsShowFoldAndOpen() {
        TabsTestSupport.appLogin("13600000111", "Ann")
        val created = joinBobsServer(TabsTestSupport.otherUser("13600000112", "Bob"))
        val panel = panel()
        val opened = mutableListOf<ChannelNavBean>()
        LiveDataBus.with<ChannelNavBean>("zm_channel").observeForever { opened.add(it) }
        // Waits for the group row, its text channel and the post channel; the voice row clicked
        // further down is not part of this wait.
        val list = open(panel, created["server_id"].asString, "文字频道", "综合", "Notes")

        // A text channel opens as a text channel, a post channel as a post channel.
        row(list, "综合").performClick()
        // Both channel clicks post on the zm_channel bus, and the type checks tell a text
        // navigation from a post one.
        TabsTestSupport.waitFor("the text channel") { opened.any { it.extraData?.title == "综合" && it.isNavTextChannel() } }
        row(list, "Notes").performClick()
        TabsTestSupport.waitFor("the post channel") { opened.any { it.extraData?.title == "Notes" && it.isNavPostChannel() } }
        // A voice channel opens its room.
        row(list, "语音聊天").performClick()
        // A voice channel starts an activity instead of posting on the bus, and it does so during
        // the click, so no wait is needed.
        assertEquals(VoiceManagerActivity::class.java.name, shadowOf(panel.requireActivity()).nextStartedActivity.component!!.className)

        // Folding the group hides its channels, and the fold is kept with the group.
        row(list, "文字频道").performClick()
        // Clicking the group's own row, not a channel row, toggles the fold, and the 综合 row leaves
        // the laid-out list.
        TabsTestSupport.waitFor("the folded group") { "综合" !in texts(laidOut(list)) }
        val groupId = created["channel_group_id"].asString
        // The fold is read back from the repository's stored channel groups, polled until this
        // group's isFold is true.
        TabsTestSupport.waitFor("the stored fold") {
            TestBackend.run { ServerRepositoryManager.getOrCreateRepository(created["server_id"].asString).home.loadChannelGroups() }
                .first { it.channel_group.channel_group_id == groupId }.channel_group.isFold
        }
    }

    @Test
    fun theServerLastOpenShowsAgainWhenItsTabIsMadeAgain() {
        TabsTestSupport.appLogin("13600000117", "Ann")
        val sid = joinBobsServer(TabsTestSupport.otherUser("13600000118", "Bob"))["server_id"].asString
        val first = panel()
        open(first, sid, "综合")
        val activity = first.requireActivity()
        // Leaves for the friends tab; idling the main looper runs the pending navigation work
        // before the next click.
        activity.findViewById<View>(R.id.obdario_friend_btn)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Coming back makes the server tab again, and it must show the last server without open()
        // being called.
        activity.findViewById<View>(R.id.obdario_server_btn)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The panel is looked up anew from the nav host, because the tab is made again on return.
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val again = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment) as ServerChannelsFragment
        val list = again.requireView().findViewById<RecyclerView>(R.id.server_channel_list)!!
        TabsTestSupport.waitFor("the server's channels") { "综合" in texts(laidOut(list)) }
    }

    @Test
    fun markingAGroupReadClearsItsUnreadMarks() {
        // The app's IM client, as MainApplication sets it up; the login connects it.
        TestBackend.use()
        unnamed.ChatHelper.init(org.robolectric.RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000113", "Ann")
        val created = joinBobsServer(TabsTestSupport.otherUser("13600000114", "Bob"))
        val sid = created["server_id"].asString
        val panel = panel()
        val list = open(panel, sid, "综合")
        // Bob's client sends a message mentioning Ann to the default channel.
        val home = ServerRepositoryManager.getOrCreateRepository(sid).home
        // The channel id used by the sender is read from the repository's stored channels, found
        // by title.
        val channel = TestBackend.run { home.loadChannels()!!.first { it.title == "综合" } }
        // The IM token belongs to the first user listed in the create answer's server, the
        // creator.
        val bobIm = backend.ImService.tokenFor(created["server"].asJsonObject["user"].asJsonArray[0].asJsonObject["uid"].asString)
        // The sender's client is connected, with an empty types object, before it sends.
        TabsTestSupport.im("connect", JsonObject().apply { addProperty("token", bobIm); add("types", JsonObject()) })
        TabsTestSupport.im("send", JsonObject().apply {
            addProperty("token", bobIm)
            add("message", JsonObject().apply {
                addProperty("conversationType", 3); addProperty("targetId", sid); addProperty("channelId", channel.channel_id)
                // The content is a JSON string nested inside the JSON request, and its
                // mentionedInfo lists the app user's uid taken from ann().
                addProperty("objectName", "RC:TxtMsg"); addProperty("content", "{\"content\":\"hi\",\"mentionedInfo\":{\"type\":2,\"userIdList\":[\"${ann()}\"]}}")
            })
        })
        // A mark counts only if its view exists and is visible; otherwise shown answers null,
        // which is how the cleared state is checked further down.
        fun shown(id: Int) = row(list, "综合").findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        TabsTestSupport.runUntil("the unread and @ marks") { shown(R.id.msg_unread_count) == "1" && shown(R.id.msg_at_mark) == "@" }

        // performLongClick answers true only when a long-click listener handled it, so this also
        // checks that the group row has a menu.
        assertEquals(true, row(list, "文字频道").performLongClick())
        val menu = ShadowDialog.getLatestDialog()
        // The menu's texts in order, with empty texts dropped: the group title, then its two
        // entries.
        assertEquals(listOf("文字频道", "标为已读", "邀请好友"), texts(menu.window!!.decorView).filter { it.isNotEmpty() })
        // Clicks the container's first child, the entry listed right after the group title.
        menu.findViewById<android.view.ViewGroup>(R.id.channel_menu_container)!!.getChildAt(0).performClick()
        TabsTestSupport.runUntil("the cleared marks") { shown(R.id.msg_unread_count) == null && shown(R.id.msg_at_mark) == null }
        // The stored count is checked as well, so the clear must reach the database and not only
        // the row.
        assertEquals(0, TestBackend.run { home.loadChannels()!!.first { it.title == "综合" }.unread_count })
    }

    @Test
    fun theOwnersAddButtonOnAGroupOpensTheNewChannelDialog() {
        TabsTestSupport.appLogin("13600000129", "Ann")
        // Here the app user creates the server with its own token and so owns it, unlike the
        // joined servers of the other tests.
        val sid = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Mine")["server_id"].asString
        val list = open(panel(), sid, "文字频道")
        // Polls isShown, which is false while the view or any of its parents is not visible.
        TabsTestSupport.waitFor("the add button") { row(list, "文字频道").findViewById<View>(R.id.channel_group_add_channel)!!.isShown }
        row(list, "文字频道").findViewById<View>(R.id.channel_group_add_channel)!!.performClick()
        // With no dialog open, the ?. yields null and the equality fails.
        assertEquals(unnamed.ChannelSelectDialog::class.java, ShadowDialog.getLatestDialog()?.javaClass)
    }

    @Test
    fun theInviteButtonOpensTheShareSheetWithTheServersLink() {
        TabsTestSupport.appLogin("13600000117", "Ann")
        val sid = joinBobsServer(TabsTestSupport.otherUser("13600000118", "Bob"))["server_id"].asString
        val panel = panel()
        // Waits for the invite entry in the list before the button is used.
        open(panel, sid, "邀请成员")
        panel.inviteMemberBtn!!.performClick()
        // A height above zero means the sheet's window was laid out, not only created; no dialog,
        // or a dialog of another class, reads as 0.
        TabsTestSupport.waitFor("the share sheet laid out") { ((ShadowDialog.getLatestDialog() as? BottomShareDialog)?.window?.decorView?.height ?: 0) > 0 }
    }

    @Test
    fun theSettingsPanelSetsTheNicknameAfterTheRulesAndLeavesTheServer() {
        TabsTestSupport.appLogin("13600000115", "Ann")
        val bob = TabsTestSupport.otherUser("13600000116", "Bob")
        val sid = joinBobsServer(bob)["server_id"].asString
        // The owner turns the server's rules on.
        TabsTestSupport.post("api/server/specification/set_status", bob, "server_id" to sid, "spec_open" to "1")
        val panel = panel()
        open(panel, sid, "综合")

        panel.requireView().findViewById<View>(R.id.server_settings)!!.performClick()
        val settings = settingsPanel(panel)
        // The rules come first: the nickname row opens them until they are accepted.
        val nickname = settings.requireView().findViewById<View>(R.id.item_nick_name)!!
        // Each poll clicks again, until one click starts the rules screen.
        TabsTestSupport.waitFor("the unread rules") {
            nickname.performClick()
            shadowOf(panel.requireActivity()).nextStartedActivity?.component?.className == ServerTermsShowActivity::class.java.name
        }
        // Accepts the rules on the backend with the app user's token.
        TabsTestSupport.post("api/server/specification/set_status", HttpUrls.accessToken, "server_id" to sid, "spec_read" to "1")
        // Reloads the server into the local repository so the accepted state is stored there too.
        TestBackend.run { ServerRepositoryManager.getOrCreateRepository(sid).home.loadServer() }

        // Again clicks on every poll, until the latest dialog holds the edit field.
        TabsTestSupport.waitFor("the nickname dialog") {
            nickname.performClick()
            ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.edit_content) != null
        }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_content)!!.setText("Annie")
        dialog.findViewById<TextView>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the stored nickname") {
            // Read back from the backend's member info with the app user's token.
            member(sid, ann())["show_name"].asString == "Annie"
        }

        // Leaving: after the confirm the user is no member any more.
        settings.requireView().findViewById<View>(R.id.exit_btn)!!.performClick()
        // Confirms the exit dialog, whose positive button has the same id as the nickname
        // dialog's.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        // The uid is taken before the wait, and the polls ask as the owner, since the app user has
        // left the server.
        val uid = ann()
        TabsTestSupport.waitFor("the quit") {
            TabsTestSupport.get("api/server/user/info", bob, "server_id" to sid, "show_uid" to uid)["status"].asInt == 1
        }
    }

    @Test
    fun thePrivateChatListSearchesMarksReadAndDeletes() {
        TabsTestSupport.appLogin("13600000119", "Ann")
        TestBackend.run {
            // Two private chats are stored directly in the repository. Bob's has a message count
            // of 2, which his row shows; Cleo's has 0.
            ConversationRepository.saveConversations(listOf(
                ConversationBean(ConversationBean.TYPE_SINGLE, "20001", "Bob", null, "hi", null, 2, 2000),
                ConversationBean(ConversationBean.TYPE_SINGLE, "20002", "Cleo", null, "yo", null, 0, 1000)))
        }
        val panel = panel()
        // Switches the panel to the private chat list, which uses the same RecyclerView id as the
        // channels.
        NavigationEvents.Companion.openChat()
        val list = panel.requireView().findViewById<RecyclerView>(R.id.server_channel_list)!!
        TabsTestSupport.runUntil("both chats") { texts(laidOut(list)).containsAll(listOf("Bob", "Cleo", "2")) }

        // The lower-case query "cle" finds "Cleo", so the search ignores case.
        panel.queryInput!!.editText.setText("cle")
        TabsTestSupport.waitFor("the search") { texts(laidOut(list)).let { "Cleo" in it && "Bob" !in it } }
        panel.queryInput!!.editText.setText("")
        TabsTestSupport.waitFor("the whole list") { "Bob" in texts(laidOut(list)) }

        // Long-presses Bob's row and clicks the item by id in the newest dialog, opening the menu
        // anew for each action.
        fun menuItem(id: Int) {
            assertEquals(true, row(list, "Bob").performLongClick())
            ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        }
        menuItem(R.id.mark_read_item)
        // Marking read must set the stored messageCount of chat 20001 to 0.
        TabsTestSupport.waitFor("the read chat") { TestBackend.run { ConversationRepository.findConversation("20001") }!!.messageCount == 0 }
        menuItem(R.id.delete_chat_item)
        TabsTestSupport.waitFor("the deleted chat") { "Bob" !in texts(laidOut(list)) }
    }

    @Test
    fun aPlainMemberGetsNoManagementEntries() {
        TabsTestSupport.appLogin("13600000117", "Ann")
        val sid = joinBobsServer(TabsTestSupport.otherUser("13600000118", "Bob"))["server_id"].asString
        val panel = panel()
        open(panel, sid, "综合")
        panel.requireView().findViewById<View>(R.id.server_settings)!!.performClick()
        val settings = settingsPanel(panel)
        // None of these five management rows may be shown to a member who only joined; isShown is
        // also false if a parent is hidden.
        for (id in listOf(R.id.item_manage_server, R.id.item_manage_channel, R.id.item_member_list, R.id.item_block_list, R.id.item_manage_role)) {
            assertFalse(settings.requireView().findViewById<View>(id)!!.isShown)
        }
    }

    /**
     * The settings panel is looked up by tag in the channel panel's parent fragment manager; the
     * poll waits until the fragment exists and has a view.
     */
    private fun settingsPanel(panel: ServerChannelsFragment): ServerSettingsPanel {
        var settings: ServerSettingsPanel? = null
        TabsTestSupport.waitFor("the settings panel") {
            settings = panel.parentFragmentManager.findFragmentByTag("ServerSettingsPanel") as? ServerSettingsPanel
            settings?.view != null
        }
        return settings!!
    }

    private fun member(serverId: String, uid: String) =
        TabsTestSupport.get("api/server/user/info", HttpUrls.accessToken, "server_id" to serverId, "show_uid" to uid)

    /**
     * The uid of the logged-in user, read from UserManager inside TestBackend.run.
     */
    private fun ann() = TestBackend.run { unnamed.UserManager.getUserInfo()!!.uid }
}
