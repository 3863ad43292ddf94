/*
 * Tests the channel settings screens against the backend. groups and channels read the server's
 * channel groups fresh on each call, and rows lays a list out at a fixed size and returns its
 * child views. The first test adds a channel through a group row's dialog, renames it on the edit
 * screen, and moves it in the order screen. The second taps roles on the channel's read-permission
 * screen, one of them twice, and checks the stored join_role.
 */
package com.obdario.sj.server

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.repository.RoleRepository
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.activity.ChannelEditSettingsActivity
import com.obdario.sj.server.activity.ChannelManageSettingsActivity
import com.obdario.sj.server.activity.ChannelOrderSettingsActivity
import com.obdario.sj.server.activity.ChannelPermissionSettingsActivity
import com.obdario.sj.server.settings.adapter.ChannelGroupOrderAdapter
import com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.widget.CommonItemStyleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.AppContextHolder
import unnamed.HttpUrls

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChannelManageTest {
    /**
     * Every call is a new backend read, so polls that use it see the latest state.
     */
    private fun groups(serverId: String) = TestBackend.run { ServerRepository.getChannelGroupListWithChannels(serverId) }.data!!.list!!
    private fun channels(serverId: String) = groups(serverId).flatMap { it.channel }

    /**
     * Measuring and laying out by hand creates child rows without a window; 1000 by 3000 pixels is
     * the area assumed to hold them.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theOwnerAddsAChannelToAGroupAndRenamesIt() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000081", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Guild")["server_id"].asString
        val screen = Robolectric.buildActivity(ChannelManageSettingsActivity::class.java,
            Intent().putExtra("ChannelManegeSettingsAc.extra_server_id", serverId)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.channel_list)!!

        // A group row's "add channel" opens the name-and-type dialog; text is the type it starts on.
        lateinit var add: View
        // The first row with an add_channel view is the group's; also assigns it to add for the
        // click.
        TabsTestSupport.waitFor("the groups") { rows(list).firstNotNullOfOrNull { it.findViewById<View>(R.id.add_channel) }?.also { add = it } != null }
        add.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_content)!!.setText("lobby")
        dialog.findViewById<TextView>(R.id.pos_btn)!!.performClick()
        // Both title and channel_type 1 must match for the new channel to count.
        TabsTestSupport.waitFor("the new channel") { channels(serverId).any { it.title == "lobby" && it.channel_type == 1 } }

        // Its row opens the channel's edit screen, where it is renamed.
        lateinit var row: View
        TabsTestSupport.waitFor("the channel row") {
            rows(list).firstOrNull { it.findViewById<TextView>(R.id.channel_name)?.text?.toString() == "lobby" }?.also { row = it } != null
        }
        row.performClick()
        // The edit screen is built from the intent the row's click started.
        val edit = Robolectric.buildActivity(ChannelEditSettingsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val title = edit.findViewById<CommonItemStyleView>(R.id.item_channel_title)!!
        TabsTestSupport.waitFor("the channel's settings") { title.getValue() == "lobby" }
        title.performClick()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.edit_content)!!.setText("hall")
        rename.findViewById<TextView>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the new name") { channels(serverId).any { it.title == "hall" } }
        // The rename replaces the old title; it does not add a second channel.
        assertEquals(false, channels(serverId).any { it.title == "lobby" })

        // 调整顺序 → 图文频道排序 opens the order screen (titled through toolbar_title); hall, dragged down past the
        // 文字频道 title, is saved into that group above 综合.
        screen.findViewById<View>(R.id.btn_order)!!.performClick()
        val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.select_list)!!
        // The row of the order options list whose texts include that label is tapped.
        rows(options).first { "图文频道排序" in TabsTestSupport.texts(it) }.performClick()
        val order = Robolectric.buildActivity(ChannelOrderSettingsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val adapter = order.findViewById<RecyclerView>(R.id.order_list)!!.adapter as ChannelGroupOrderAdapter
        fun at(title: String) = adapter.getItems().indexOfFirst { (it as? ChannelGroupOrderUiModel.ChannelGroupOrderItem)?.title == title }
        // indexOfFirst gives -1 while hall is missing, so the wait ends only once hall sits after
        // the first item.
        TabsTestSupport.waitFor("the channels to order") { at("hall") > 0 }
        // Moves hall one place down in the adapter, past the item after it, before saving.
        adapter.moveItem(at("hall"), at("hall") + 1)
        order.findViewById<View>(R.id.btn_save)!!.performClick()
        // The exact list requires hall first and 综合 as the only other channel of that group.
        TabsTestSupport.waitFor("the new order") { groups(serverId).first { it.title == "文字频道" }.channel.map { it.title } == listOf("hall", "综合") }
    }

    @Test
    fun aRoleTappedTwiceBeforeTheAnswerIsSentOnceToTheChannelsReaders() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000085", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Guild")["server_id"].asString
        // Two extra roles are created so that two can be picked.
        listOf("Mods", "Guests").forEach { TabsTestSupport.post("api/server/role/edit", HttpUrls.accessToken, "server_id" to serverId, "role_title" to it) }
        // Maps titles to ids to build the expected join_role.
        val roles = TestBackend.run { RoleRepository.serverRoleList(serverId) }.data!!.list!!.associate { it.role_title to it.role_id }
        val channelId = channels(serverId).first().channel_id
        val screen = Robolectric.buildActivity(ChannelPermissionSettingsActivity::class.java, Intent()
            .putExtra("ChannelPermissionSettin.extra_server_id", serverId).putExtra("ChannelPermissionSettin.extra_item_id", channelId)
            .putExtra("ChannelPermissionSettin.extra_set_type", ChannelPermissionSettingsActivity.TYPE_KEY_CHANNEL_READ)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.role_list)!!
        // Rows are looked up fresh each time because rebinding after a tap may replace the views.
        fun row(title: String) = rows(list).firstOrNull { title in TabsTestSupport.texts(it) }

        // Mods tapped twice in a row: both taps ask for Mods, and the answers leave it picked; Guests then joins it.
        TabsTestSupport.waitFor("the roles") { row("Guests") != null }
        // Nothing waits between the taps, so the second request goes out before the first answer
        // arrives.
        repeat(2) { row("Mods")!!.performClick() }
        TabsTestSupport.waitFor("Mods picked") { row("Mods")!!.findViewById<ImageView>(R.id.selector)!!.isSelected }
        row("Guests")!!.performClick()
        TabsTestSupport.waitFor("Guests picked") { row("Guests")!!.findViewById<ImageView>(R.id.selector)!!.isSelected }
        // join_role holds the ids comma-joined in pick order, with Mods once and then Guests.
        assertEquals("${roles["Mods"]},${roles["Guests"]}", channels(serverId).single { it.channel_id == channelId }.join_role)
    }
}
