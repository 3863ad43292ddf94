/*
 * Tests role screens and the role filter adapter. The first test drives real activities. The
 * create button of RoleGroupActivity leads to RoleCreateActivity, built from the captured intent,
 * where a name dialog and a menu save make a role. A member is then added in
 * RoleAddMemberActivity. Each result is checked through RoleRepository against the backend. The
 * second test uses RoleFilterAdapter alone, with an observer that records every inserted range.
 */
package com.obdario.sj.role

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.repository.RoleRepository
import com.obdario.sj.role.activity.RoleAddMemberActivity
import com.obdario.sj.role.activity.RoleCreateActivity
import com.obdario.sj.role.activity.RoleGroupActivity
import com.obdario.sj.role.adapter.RoleFilterAdapter
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.widget.CheckBoxSwitchPreference
import com.obdario.sj.widget.CommonItemStyleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.HttpUrls

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RoleScreensTest {
    @Test
    fun theOwnerCreatesARoleWithAPermissionAndAddsAMember() {
        TabsTestSupport.appLogin("13600000061", "Ann")
        // Ann creates the server, so she acts as its owner.
        val serverId = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Guild")["server_id"].asString
        val bob = TabsTestSupport.otherUser("13600000062", "Bob")
        TabsTestSupport.post("api/server/user/join", bob, "server_id" to serverId)

        // The role list's "create" button opens the role editor in its create mode.
        val group = Robolectric.buildActivity(RoleGroupActivity::class.java,
            Intent().putExtra("serverId", serverId)).setup().get()
        group.findViewById<TextView>(R.id.btn_add)!!.performClick()
        // Robolectric only records a started activity, so the intent is captured here and used to
        // build the next screen.
        val createIntent = shadowOf(group).nextStartedActivity
        assertEquals(RoleCreateActivity::class.java.name, createIntent.component!!.className)

        // A name through the name dialog (a name in use is refused), the first permission (manage channels)
        // switched on, then save.
        val create = Robolectric.buildActivity(RoleCreateActivity::class.java, createIntent).setup().get()
        val name = create.findViewById<CommonItemStyleView>(R.id.role_group_name)!!
        // The name item shows a value only once the form's defaults have loaded; the test waits
        // for that before editing.
        TabsTestSupport.waitFor("the default permissions") { !name.getValue().isNullOrEmpty() }
        // Opens the name dialog, types into the latest dialog shown and confirms it.
        fun nameIt(title: String) {
            name.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.edit_content)!!.setText(title)
            dialog.findViewById<TextView>(R.id.pos_btn)!!.performClick()
        }
        nameIt("全体成员")
        // Saving with the refused name must show the conflict toast and leave the editor open for
        // a second try.
        shadowOf(create).clickMenuItem(R.id.item1)
        TabsTestSupport.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "命名冲突" }
        nameIt("Mods")
        val manageChannel = create.findViewById<CheckBoxSwitchPreference>(R.id.switch1)!!
        // If the switch starts on, it is first turned off, so the next click always leaves it on
        // whatever its first state.
        if (manageChannel.getChecked()) manageChannel.performClick()
        manageChannel.performClick()
        shadowOf(create).clickMenuItem(R.id.item1)
        // The editor finishing is taken as the save having gone through.
        TabsTestSupport.waitFor("the saved role") { create.isFinishing }

        // The refused name stored no role; the form's empty colour gave way to the default one.
        val roles = TestBackend.run { RoleRepository.serverRoleList(serverId) }.data!!.list!!
        assertTrue(roles.none { it.role_title == "全体成员" })
        val role = roles.single { it.role_title == "Mods" }
        assertEquals("#FFFF6E00", role.role_color)
        val info = TestBackend.run { RoleRepository.roleInfo(serverId, role.role_id) }.data!!
        // "1" for manage_channel confirms the switched permission was saved with the role.
        assertEquals("1", info["manage_channel"])

        // Adding Bob from the member search of the role.
        val add = Robolectric.buildActivity(RoleAddMemberActivity::class.java,
            Intent().putExtra("serverId", serverId).putExtra("roleId", role.role_id)).setup().get()
        val users = add.findViewById<RecyclerView>(R.id.user_recycler)!!
        var bobRow: android.view.View? = null
        TabsTestSupport.waitFor("Bob in the search") {
            // Without a window the list is laid out by hand on each poll, so search results that
            // arrive later become child rows.
            users.measure(0, 0); users.layout(0, 0, 1000, 2000)
            bobRow = (0 until users.childCount).map { users.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.title)!!.text.toString() == "Bob" }
            bobRow != null
        }
        bobRow!!.findViewById<TextView>(R.id.button)!!.performClick()
        TabsTestSupport.waitFor("Bob in the role") {
            // user_num "1" means Bob is now the role's only member.
            TestBackend.run { RoleRepository.roleInfo(serverId, role.role_id) }.data!!["user_num"] == "1"
        }
    }

    /** The role filter row above the members: a new role list takes the old one's place; roles added after it come in as new rows. */
    @Test
    fun theRoleFilterListIsReplacedAndAppendedTo() {
        // Each item uses its id as its title too, under server "s1".
        fun role(id: String) = ServerRoleItem("s1", id, id, "#ff0000", 1, 0)
        val adapter = RoleFilterAdapter()
        val inserted = ArrayList<Pair<Int, Int>>()
        // Records each insert as a (start, count) pair.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart to itemCount) }
        })
        adapter.replaceItems(listOf(role("a"), role("b")))
        // The second replace leaves only "c", with nothing kept from the first list.
        adapter.replaceItems(listOf(role("c")))
        assertEquals(listOf("c"), adapter.getItems().map { it.role_id })
        adapter.appendItems(listOf(role("d"), role("e")))
        assertEquals(listOf("c", "d", "e"), adapter.getItems().map { it.role_id })
        // Two items appended after the one present are inserted at position 1 with count 2.
        assertEquals(1 to 2, inserted.last())
    }
}
