/*
 * Checks how ServerListViewModel merges stored chats and servers into the sidebar's item list. The
 * test seeds the local conversation and server databases through TestBackend. It then wires the
 * model to a ServerViewModel and a ConversationViewModel under one TestOwner and waits on
 * itemsLiveData until data from both sources has arrived. The assertions read the item types, the
 * unread total, the order of the chats and each server's badge and dot.
 */
package com.obdario.sj.server

import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.data.TestOwner
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.viewmodel.ConversationViewModel
import com.obdario.sj.viewmodel.ServerListViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.MsgData
import unnamed.ServerMsgData
import unnamed.UserChatMsgData

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerListRulesTest {
    @Test
    fun theSidebarCountsUnreadChatsAndKeepsTheServersOrder() {
        TestBackend.use()
        // Builds a conversation whose id also serves as its title; only the unread count and the
        // time vary, and the time sets the order of the listed chats.
        fun chat(id: String, unread: Int, time: Long) = ConversationBean(0, id, id, null, "hi", null, unread, time)
        // Builds a server at the given stored position, with at_count and unread_count set on the
        // built bean.
        fun server(id: String, position: Int, at: Int, unread: Int) =
            ServerBean(id, id, "", "", 0, 1, null, null, position).apply { at_count = at; unread_count = unread }
        TestBackend.run {
            // u2 has no unread messages, so only u1 and u3 are expected in the list; their 2 + 5
            // unread make the total of 7 asserted below.
            ZMBasicDB.getInstance().conversationDao().insertAll(listOf(chat("u1", 2, 10), chat("u2", 0, 30), chat("u3", 5, 20)))
            // s2 is stored at position 0 and s1 at 1, so s2 is expected first; s2 has 3 @s and no
            // unread, s1 has 4 unread and no @s.
            ZMServerDataBase.getInstance().authDao().upsert(listOf(server("s1", 1, 0, 4), server("s2", 0, 3, 0)))
        }
        val model = ServerListViewModel()
        val owner = TestOwner()
        model.observeServers(ServerViewModel(), owner)
        model.observeConversations(ConversationViewModel(), owner)

        // Polls until the list holds two server items (type 1) and at least one type 5 item, so a
        // list built from only one of the two sources is never asserted on.
        val items = TestBackend.await { model.itemsLiveData.value?.takeIf { list -> list.count { it.itemType == 1 } == 2 && list.any { it.itemType == 5 } } }
        // The messages button carries the total unread; the chats with unread messages follow, newest first.
        assertEquals(listOf(4, 5, 5, 6, 1, 1, 2, 3), items.map { it.itemType })
        // 7 is u1's 2 plus u3's 5; u2 adds 0.
        assertEquals(7, (items[0].msgData as MsgData).value)
        // u3 (time 20) comes before u1 (time 10).
        assertEquals(listOf("u3", "u1"), items.subList(1, 3).map { (it.msgData as UserChatMsgData).chatId })
        // The count is the two chats with unread messages, not the three stored.
        assertEquals(2, model.conversationCount)
        // Servers in their stored order; the badge counts @s, the dot marks unread messages.
        val servers = items.filter { it.itemType == 1 }.map { it.msgData as ServerMsgData }
        assertEquals(listOf("s2", "s1"), servers.map { it.msgTitle })
        // s2 shows its 3 @s and no dot; s1 shows 0 with the dot set because it has 4 unread.
        assertEquals(listOf(3 to false, 0 to true), servers.map { it.value to it.flag })
    }
}
