/*
 * A Robolectric test of dragging in the server sidebar of MainActivity. Two servers are created on
 * the test backend with the app user's token. The sidebar's ServerListAdapter is then reached
 * through the nav host and the server tab, and its draggable module is driven directly instead of
 * by touch. The test checks that the entry at position 0 can neither be dragged nor dropped on,
 * moves the upper server onto the lower one, and polls the order the backend stores.
 */
package com.obdario.sj.server

import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.server.fragment.ServerListFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.server.list.adapter.ServerListAdapter
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.HttpUrls
import unnamed.ServerLocalCache
import unnamed.ServerMsgData

/** The server list's drag to reorder: only servers move, and the new order is stored on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerListDragTest {
    /**
     * Removes the stored login so the next test of this JVM starts logged out.
     */
    @After
    fun logout() {
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    @Test
    fun aServerDraggedBelowAnotherKeepsItsPlaceOnTheServer() {
        TabsTestSupport.appLogin("13600000151", "Ann")
        val first = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "First")["server_id"].asString
        val second = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Second")["server_id"].asString

        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val sidebar = tab.childFragmentManager.findFragmentById(R.id.server_list_fragment) as ServerListFragment
        val list = sidebar.requireView().findViewById<RecyclerView>(R.id.group_list_rv)!!
        val adapter = list.adapter as ServerListAdapter
        // Finds a server row by msgTitle, which holds the server id here; the answer is -1 while
        // the row is absent.
        fun position(id: String) = adapter.data.indexOfFirst { (it.msgData as? ServerMsgData)?.msgTitle == id }
        TabsTestSupport.waitFor("both servers") { position(first) >= 0 && position(second) >= 0 }
        // Laying the list out by hand attaches the rows, so findViewHolderForAdapterPosition can
        // find them.
        list.measure(0, 0); list.layout(0, 0, 200, 4000)
        // Sorting by position keeps the test independent of which server the list puts first.
        val (top, below) = listOf(first, second).sortedBy { position(it) }
        val dragged = list.findViewHolderForAdapterPosition(position(top))!!
        val target = list.findViewHolderForAdapterPosition(position(below))!!

        // The private-chat entry is neither picked up nor dropped on.
        val callback = adapter.draggableModule.itemTouchHelperCallback!!
        // The private-chat entry holds position 0, ahead of all servers.
        val chatEntry = list.findViewHolderForAdapterPosition(0)!!
        assertEquals(0, callback.getMovementFlags(list, chatEntry))
        assertFalse(callback.canDropOver(list, dragged, chatEntry))

        // Start, one move onto the target, and end, called in the order a drag goes through them.
        adapter.draggableModule.onItemDragStart(dragged)
        adapter.draggableModule.onItemDragMoving(dragged, target)
        adapter.draggableModule.onItemDragEnd(dragged)
        TabsTestSupport.waitFor("the stored order") {
            TabsTestSupport.get("api/user/server/index/list", HttpUrls.accessToken)["server"].asJsonObject.let {
                // The index list maps server ids to numbers; after the drag, the server that was
                // on top must have the larger number.
                it[top].asInt > it[below].asInt
            }
        }
    }
}
