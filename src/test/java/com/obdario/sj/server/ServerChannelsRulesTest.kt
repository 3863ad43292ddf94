/*
 * Tests the server view models and the IM-driven group cache without any screen. A user logged in
 * on the test backend creates a server through ServerViewModel, and groups and channels are then
 * added through ServerRepository. Results are read through observers bound to TestOwner
 * lifecycles, and TestBackend.await polls until its lambda answers non-null. The first test
 * follows stored channels into ChannelGroupNode trees and unread counts; the second sends group
 * events on the bus and checks what ServerLocalCache keeps.
 */
package com.obdario.sj.server

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.data.TestApp
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.data.TestBackend
import com.obdario.sj.data.TestOwner
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.common.LCLiveDataBus
import com.obdario.sj.im.messageType.ZMServCmp
import com.obdario.sj.lc.ZMMessageAction
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.channel.entity.PostChannelItem
import com.obdario.sj.server.channel.entity.TextChannelItem
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.viewmodel.ServerChannelsViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ChannelGroupNode
import unnamed.RefreshScheduler
import unnamed.ServerInfoRefresher
import unnamed.ServerLocalCache
import unnamed.ServerRepositoryManager
import java.time.Duration

/**
 * Runs under Robolectric with TestApp, so the app's databases, LiveData and the main looper work
 * inside the test JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerChannelsRulesTest {
    /** Leaves no user logged in for the next test of this JVM. */
    @After
    fun logout() {
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    /** Logs [mobile] in and has him create a server through the view model; answers its id. */
    private fun ownServer(mobile: String): String {
        TestBackend.login(mobile, "Owner")
        var created: CreateServerBean? = null
        // The success observer stores the result, and the error observer throws with the backend's
        // message, so a failed create fails the test.
        ServerViewModel().createServer("Hall", null, null, "about", "2", null, TestOwner(),
            Observer { created = it }, Observer<ResponseResult<CreateServerBean>> { throw AssertionError(it.msg) })
        // Waits until the success observer has run, then answers the new server's id.
        return TestBackend.await { created }.server_id
    }

    @Test
    fun channelGroupsBecomeNodesAndReadingAChannelClearsItsCount() {
        val serverId = ownServer("13700000071")
        val group = TestBackend.run { ServerRepository.createChannelGroup(serverId, "Rooms") }.data!!.channel_group_id
        // Channel types "1", "2" and "3" are created in one group in this order; the assertion
        // below expects text, voice and post items in the same order.
        val text = TestBackend.run { ServerRepository.createChannel(serverId, "1", "lobby", group, 0) }.data!!.channel_id!!
        TestBackend.run { ServerRepository.createChannel(serverId, "2", "voice", group, 0) }
        TestBackend.run { ServerRepository.createChannel(serverId, "3", "news", group, 0) }

        val owner = TestOwner()
        val serverViewModel = ServerViewModel()
        var synced = false
        // The server is synced first, and synced is set by the callback; the channels view model
        // attaches only after that.
        serverViewModel.syncServerCallback(serverId, owner) { synced = true }
        TestBackend.await { synced.takeIf { it } }
        // attach ties the channel model to the server model and the owner; observeChannelGroups
        // then hands every new list of group nodes to groups.
        val model = ServerChannelsViewModel().apply { attach(serverViewModel, owner) }
        var groups: List<ChannelGroupNode>? = null
        model.observeChannelGroups(serverId) { groups = it }

        val rooms = TestBackend.await { groups?.firstOrNull { it.groupId == group } }
        assertEquals(listOf(TextChannelItem::class, VoiceChannelItem::class, PostChannelItem::class),
            rooms.childNode!!.map { it::class })
        // A new group's node starts expanded.
        assertTrue(rooms.isExpanded)

        // Unread messages in the channel, then the user reads it.
        val dao = ZMServerDataBase.getInstance().serverDao()
        // The counts are written straight into the stored channel, and the next await shows that
        // the observed list follows the database.
        TestBackend.run { dao.saveChannel(dao.loadChannel(serverId, text)!!.apply { unread_count = 3; at_count = 1 }) }
        TestBackend.await { groups?.firstOrNull { it.groupId == group }?.childNode?.filterIsInstance<TextChannelItem>()?.single()?.takeIf { it.unreadCounts == 3 } }
        // Clearing must reset both the unread count and the @ count, seen through the same
        // observer.
        model.clearChannelMessageCount(serverId, text)
        val lobby = TestBackend.await {
            groups?.firstOrNull { it.groupId == group }?.childNode?.filterIsInstance<TextChannelItem>()?.single()?.takeIf { it.unreadCounts == 0 }
        }
        assertEquals(0, lobby.atCounts)
        // The stored title is unchanged after the clear.
        assertEquals("lobby", TestBackend.run { dao.loadChannel(serverId, text) }!!.title)
    }

    @Test
    fun deletingAGroupOfTheOpenServerForgetsTheCachedGroupButRenamingOneKeepsIt() {
        val serverId = ownServer("13700000073")
        // Makes the server current and caches g1 as its group before the refresher is created.
        ServerRepositoryManager.currentRepository = ServerRepositoryManager.getOrCreateRepository(serverId)
        ServerLocalCache.putGroup(serverId, "g1")
        val owner = TestOwner()
        // Created only for its side effects, bound to owner, whose lifecycle is set to DESTROYED
        // at the end.
        ServerInfoRefresher(owner)
        // Sends the event on the bus key the IM receiver posts it to, then waits for the refresh batch it starts to have run.
        fun event(action: ZMMessageAction) {
            // The event names group g1 of this server; setValue delivers it on the main thread the
            // test runs on.
            LCLiveDataBus.instance.getStickLiveData<ZMServCmp>("ZMServCmp_${action.action}").setValue(ZMServCmp(action.action, "g1", "", serverId, null))
            var ran: Boolean? = null
            // The probe has its own TestOwner. Each await poll advances the main looper by 200 ms,
            // so scheduled refreshes can fire.
            RefreshScheduler(TestOwner()).registerRefresh("after ${action.action}") { ran = true }
            TestBackend.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); ran }
        }

        event(ZMMessageAction.GroupUpdated)
        assertEquals("g1", ServerLocalCache.getGroup(serverId))
        event(ZMMessageAction.GroupDeleted)
        assertEquals(null, ServerLocalCache.getGroup(serverId))
        // Destroys owner and clears the current repository so neither carries into the next test
        // of this JVM.
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        ServerRepositoryManager.currentRepository = null
    }
}
