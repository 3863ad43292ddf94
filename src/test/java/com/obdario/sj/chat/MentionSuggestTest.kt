/*
 * Checks the `@` suggestion list of a channel in two ways: through the list the view model builds,
 * and through the dialog a user touches. Members and roles are written into the server database
 * through the test backend. MentionViewModel's suggestion flow is then read once for an empty
 * query and once for a typed one. The second test shows MentionListDialog and reloads its list
 * with updateParams. It drags over the letter index before and after that reload, then clicks a
 * member row. AppContextHolder is set before the database instance is taken in both tests.
 */
package com.obdario.sj.chat

import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.UserType
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.chat.adapter.MentionSuggestAdapter
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.chat.fragment.MentionListDialog
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.widget.IndexRecyclerView
import com.obdario.sj.viewmodel.MentionViewModel
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppContextHolder
import unnamed.MentionItem

/** The `@` list of a channel: robots, then roles with "everyone", then members under their initials; typing filters it flat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MentionSuggestTest {
    /**
     * Builds a member row for server "s1" unless told otherwise, as a normal user unless a type is
     * given; only uid, nickname, pinyin and type vary between calls. The pinyin passed here starts
     * with the same letter as the initial the list is expected to file the member under.
     */
    private fun member(uid: String, name: String, pinyin: String, type: Int = UserType.NORMAL.ordinal, serverId: String = "s1") =
        UserBean(uid, serverId, null, null, null, nickname = name, pinyin = pinyin, status = 1, version_code = "1", sw_id = 0, user_type = type)

    @Test
    fun theUserListGroupsRobotsRolesAndMembersByInitial() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val db = ZMServerDataBase.getInstance()
        TestBackend.run {
            // Zed is written before Amy, so the alphabetical order asserted below does not come
            // from insertion order; "C_bot" is the only robot.
            db.serverMemberDao().upsertAll(listOf(member("u2", "Zed", "zed"), member("u1", "Amy", "amy"), member("C_bot", "Bot", "bot", UserType.ROBOT.ordinal)))
            // One role, "Mods", in server s1, which is the server the params below query.
            db.channelDao().insertRoles(listOf(ServerRoleItem("s1", "r1", "Mods", "#ff0000", 1, 1)))
        }
        // At-all is turned on here, and the expected list contains the "全体成员" row next to the
        // role.
        val params = MentionParams("s1", "c1", 2).apply { setAtAllEnabled(true) }
        // first() takes the flow's first emission only, so the list as first built is what is
        // checked.
        val all = TestBackend.run { MentionViewModel().getMentionSuggestFlow(params, "").first() }
        assertEquals(listOf("机器人", "Bot", "角色", "全体成员", "Mods", "A", "Amy", "Z", "Zed"), all.map { it.title })
        // The types follow the titles one to one: every header, robot, role and letter alike, is
        // 1; Bot, Amy and Zed are 2; "Mods" is 3; "全体成员" is 4.
        assertEquals(listOf(1, 2, 1, 4, 3, 1, 2, 1, 2), all.map { it.type })

        val typed = TestBackend.run { MentionViewModel().getMentionSuggestFlow(params, "a").first() }
        // With the query "a" the result is flat: no section or letter headers remain, only Amy.
        assertEquals(listOf("Amy"), typed.map { it.title })
    }

    /** The letter index, dragged over before the list loads again (a member joined), leaves the members of the new list pickable. */
    @Test
    fun membersStayPickableWhenTheIndexIsTouchedAfterTheListLoadsAgain() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val db = ZMServerDataBase.getInstance()
        fun join(vararg m: UserBean) = TestBackend.run { db.serverMemberDao().upsertAll(m.toList()) }
        // Server s2 keeps this list apart from the members the first test wrote under s1.
        join(member("u1", "Amy", "amy", serverId = "s2"), member("u2", "Zed", "zed", serverId = "s2"))
        val params = MentionParams("s2", "c1", 2)
        // The activity is set up to a resumed state so the dialog can be shown on its fragment
        // manager.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = MentionListDialog.newInstance(2, params)
        var picked: MentionItem? = null
        // Null selections are ignored, so picked stays null until a real item is chosen.
        dialog.setOnMentionSelectedListener { if (it != null) picked = it }
        dialog.show(activity.supportFragmentManager, "mention")
        // await idles the main looper every 10 ms and fails after 10 s if the list view never
        // appears.
        val rows = TestBackend.await { dialog.view?.findViewById<RecyclerView>(R.id.mention_list_rv) }
        val index = dialog.requireView().findViewById<IndexRecyclerView>(R.id.mention_index_rv)!!
        fun touch(letter: String) {
            // The zero specs measure the index unconstrained; it is then laid out 2000 px tall so
            // every letter key has bounds.
            index.measure(0, 0); index.layout(0, 0, index.measuredWidth, 2000)
            // The key is the one child whose only text is the letter; first throws if no such key
            // is laid out.
            val key = (0 until index.childCount).map { index.getChildAt(it) }.first { TabsTestSupport.texts(it) == listOf(letter) }
            // The move lands at the horizontal middle of the index and the vertical middle of the
            // key.
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, index.width / 2f, (key.top + key.bottom) / 2f, 0))
        }
        // Reads the adapter's current rows, so each call sees whatever the dialog last loaded.
        fun titles() = (rows.adapter as MentionSuggestAdapter).data.map { it.title }
        TestBackend.await { titles().takeIf { it == listOf("A", "Amy", "Z", "Zed") } }
        touch("Z")
        join(member("u3", "Ada", "ada", serverId = "s2"))
        // Same params, so this only reloads the list, which now holds Ada.
        dialog.updateParams(params, null)
        // Ada sorts before Amy under the same "A" header.
        TestBackend.await { titles().takeIf { it == listOf("A", "Ada", "Amy", "Z", "Zed") } }
        touch("A")
        // The list is laid out large enough that Amy's row exists as a child to be found and
        // clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
        TabsTestSupport.withText(rows, "Amy")!!.performClick()
        assertEquals("Amy", picked?.title)
    }
}
