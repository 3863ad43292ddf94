/*
 * Drives the server management screens under Robolectric against the test backend. Servers are
 * created through TabsTestSupport's HTTP helpers, and ServerManageSettingsActivity is opened with
 * the server's home page as JSON in its intent. The test taps rows and dialogs, then polls
 * ServerRepository until the backend shows the change. It covers the owner renaming the server,
 * choosing a default channel through DefaultChannelSettingsActivity and setting the join policy.
 * It also covers a member without the right being refused a rename, and the terms editor's delete,
 * add and clear behaviour.
 */
package com.obdario.sj.server

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.activity.DefaultChannelSettingsActivity
import com.obdario.sj.server.activity.ServerManageSettingsActivity
import com.obdario.sj.server.activity.ServerTermsSettingActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.widget.ServerTermsEditView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.HttpUrls
import unnamed.JsonUtils
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerManageTest {
    /**
     * Fetches the server's home page through the repository and passes it serialized under the
     * extra key the screen reads; data!! fails the test at once if the fetch returns no data.
     */
    private fun open(serverId: String): ServerManageSettingsActivity {
        val server = TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!
        return Robolectric.buildActivity(ServerManageSettingsActivity::class.java, Intent()
            .putExtra("ServerManageSettingsAct.extra_server_bean", JsonUtils.toJson(server))).setup().get()
    }

    /**
     * Taps the title row to open its edit dialog, types the title and confirms; the dialog is
     * found as the latest one shown, so no other dialog may open between the tap and the lookup.
     */
    private fun rename(screen: ServerManageSettingsActivity, title: String) {
        screen.findViewById<CommonItemStyleView>(R.id.item_server_title)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_content)!!.setText(title)
        dialog.findViewById<TextView>(R.id.pos_btn)!!.performClick()
    }

    /**
     * Reads the title fresh from the repository on each call, so waitFor sees the backend's
     * current value.
     */
    private fun title(serverId: String) = TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!.title

    @Test
    fun theOwnerRenamesTheServerPicksItsDefaultChannelAndClosesIt() {
        // appLogin makes Ann the app's user, and HttpUrls.accessToken is then used as her token
        // for the direct requests, so she owns the created server.
        TabsTestSupport.appLogin("13600000071", "Ann")
        val created = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Guild")
        val serverId = created["server_id"].asString
        // The extra channel goes into the group returned by the create call, so the picker has it
        // to offer.
        TabsTestSupport.post("api/server/channel/create", HttpUrls.accessToken, "server_id" to serverId,
            "channel_group_id" to created["channel_group_id"].asString, "title" to "闲聊")
        val screen = open(serverId)

        rename(screen, "Guild Hall")
        // The backend and the screen's row are checked separately, because either may still hold
        // the old name when the other has changed.
        TabsTestSupport.waitFor("the new name") { title(serverId) == "Guild Hall" }
        TabsTestSupport.waitFor("the row") { screen.findViewById<CommonItemStyleView>(R.id.item_server_title)!!.getValue() == "Guild Hall" }

        // Default channel: the picker's group opens, closes and opens again on a tap of its header; 闲聊 picked there is stored.
        screen.findViewById<CommonItemStyleView>(R.id.item_default_channel)!!.performClick()
        // The row starts the picker for a result; the test builds the picker from the captured
        // intent and later hands its result back through the screen's activity result registry
        // with the same request code.
        val request = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(DefaultChannelSettingsActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.channel_list)!!
        // The list has no window here, so it is measured and laid out by hand before its children
        // can be found or clicked.
        fun laidOut() = list.apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        TabsTestSupport.waitFor("the group") { TabsTestSupport.withText(laidOut(), "文字频道") != null }
        // After each tap the list is laid out again and the main looper idled for a second, so the
        // toggle has taken effect before the next tap or lookup.
        repeat(3) { list.findViewById<TextView>(R.id.channel_group_title)!!.performClick(); laidOut(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        TabsTestSupport.withText(laidOut(), "闲聊")!!.performClick()
        picker.finish()
        // The picker's recorded result code and intent are dispatched to the management screen,
        // which is how it receives the picked channel.
        screen.activityResultRegistry.dispatchResult(request.requestCode, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        TabsTestSupport.waitFor("the default channel") {
            TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!.default_channel?.title == "闲聊"
        }

        // Join policy: the third option lets no one in, so a newcomer's join is refused.
        screen.findViewById<CommonItemStyleView>(R.id.item_join_set)!!.performClick()
        val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.select_list)!!
        // The options list is laid out by hand so that its third child (index 2) exists to be
        // clicked; the wait below expects join_set 3 from it.
        options.measure(0, 0); options.layout(0, 0, 1000, 1000)
        options.getChildAt(2).performClick()
        TabsTestSupport.waitFor("the policy") { TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!.join_set == 3 }
        val bob = TabsTestSupport.otherUser("13600000072", "Bob")
        // The join is expected to throw, and the thrown message must contain 201006.
        val refused = runCatching { TabsTestSupport.post("api/server/user/join", bob, "server_id" to serverId) }
        assertEquals(true, refused.exceptionOrNull()?.message?.contains("201006"))
    }

    @Test
    fun aMemberWithoutTheRightMayNotRenameIt() {
        // Ann creates the server as a user outside the app, so the app's user Bob is only a joined
        // member.
        val ann = TabsTestSupport.otherUser("13600000073", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", ann, "title" to "Guild")["server_id"].asString
        TabsTestSupport.appLogin("13600000074", "Bob")
        TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to serverId)
        val screen = open(serverId)

        rename(screen, "Bob's now")
        // The refusal shows as a toast, and the stored title must still be Guild afterwards.
        TabsTestSupport.waitFor("the refusal") { ShadowToast.getLatestToast() != null }
        assertEquals("Guild", title(serverId))
    }

    @Test
    fun aDeletedTermStaysGoneWhenOneIsAddedAndAClearedOneIsNotSaved() {
        TabsTestSupport.appLogin("13600000076", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Guild")["server_id"].asString
        // Two terms are seeded through the repository before the screen opens, so it loads them as
        // its first two rows.
        TestBackend.run { ServerRepository.editSpecificationInfo(SpecInfo(serverId, 1, arrayListOf("Be kind", "No spam"))) }
        val screen = Robolectric.buildActivity(ServerTermsSettingActivity::class.java,
            Intent().putExtra("ServerTermsSettingActiv.extra_server_id", serverId)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.terms)!!
        // Lays the list out by hand and returns its row views; the cast requires every child to be
        // a ServerTermsEditView.
        fun rows(): List<ServerTermsEditView> {
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            return (0 until list.childCount).map { list.getChildAt(it) as ServerTermsEditView }
        }
        TabsTestSupport.waitFor("the terms") { rows().size == 2 }

        // "Be kind" deleted through its row's button and the dialog, then a row added: "Be kind" does not come back.
        rows()[0].findViewById<View>(R.id.delete)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        screen.findViewById<View>(R.id.btn_add_terms)!!.performClick()
        // Read from the adapter's terms rather than the views, so the check covers the data that
        // the save will use.
        assertEquals(listOf("No spam", ""), (list.adapter as ServerTermsSettingActivity.MyAdapter).getTerms().map { it.content })

        // The new row typed in and "No spam" cleared: only the new term is saved.
        val (kept, added) = rows()
        added.findViewById<EditText>(R.id.edit_terms)!!.setText("Be nice")
        kept.findViewById<EditText>(R.id.edit_terms)!!.setText("")
        screen.findViewById<View>(R.id.btn_save)!!.performClick()
        TabsTestSupport.waitFor("the saved terms") {
            TestBackend.run { ServerRepository.getSpecificationInfo(serverId) }.data!!.spec == listOf("Be nice")
        }
    }
}
