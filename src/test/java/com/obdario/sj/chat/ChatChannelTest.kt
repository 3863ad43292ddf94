/*
 * Drives Ann's app under Robolectric against TestBackend, while a second user, Bob, acts only
 * through backend posts and IM calls made by TabsTestSupport. Every test starts from openChannel,
 * which creates a server with a text channel and a post channel, signs Bob up and joins him,
 * connects his IM client, builds MainActivity and navigates to the text channel. The Channel it
 * returns carries the ids and view lookups that the later steps share. Each list is measured and
 * laid out to a fixed size before its rows are read, and runUntil polls while network and IM work
 * completes. After each test, logout clears the stored login and the server cache.
 */
package com.obdario.sj.chat

import com.obdario.sj.widget.ChatActionPanel
import com.obdario.sj.activity.PreviewImageActivity
import com.obdario.sj.activity.PreviewVideoActivity
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import android.net.Uri
import android.graphics.Color
import android.graphics.Bitmap
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obdario.sj.lc.ZMLCMessageReceiver
import android.app.Activity
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.TestAccess
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.repository.FriendsRepository
import com.obdario.sj.server.activity.InviteFriendActivity
import com.obdario.sj.widget.BottomShareDialog
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.chat.fragment.ContainerFragment
import com.obdario.sj.chat.fragment.MentionListDialog
import com.obdario.sj.chat.fragment.MessageStickyActivity
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.post.fragment.PostListFragment
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.widget.ZmChatInputView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.ActionEntity
import unnamed.ChatHelper
import unnamed.EmojiMessageActionDialog
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.ServerPreloader
import java.net.HttpURLConnection
import java.net.URL

/** A text channel in the server tab's centre panel; a message with a mention is sent, answered and pinned (the bar shows the newest pin, the pinned list holds them); a post channel shows its posts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChatChannelTest {
    @After
    fun logout() {
        // Removes every stored login row, so the next test's appLogin starts with no user signed
        // in.
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
        ServerLocalCache.INSTANCE.clearCache() // as the app's logout does: the next test's sidebar restores no server of this one
    }

    /**
     * Looks only at children the RecyclerView has currently attached, so callers lay the list out
     * first (for example through shown()). A substring match counts: "Bob" matches a row showing
     * "Bob 来了".
     */
    private fun rowOf(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.contains(text) } }

    /**
     * Depth-first search. It returns v itself if v is long-clickable, otherwise the first
     * long-clickable descendant in child order, or null if there is none. act uses it because the
     * row view that rowOf finds need not be long-clickable itself.
     */
    private fun longClickable(v: View): View? {
        if (v.isLongClickable) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) longClickable(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Ann's channel screen open in the centre panel, with Bob a member whose IM client is connected. */
    private class Channel(val activity: MainActivity, val container: ContainerFragment, val serverId: String, val groupId: String,
                          val channelId: String, val board: String, val bobIm: String, val bobToken: String, val bobUid: String) {
        /**
         * Looked up on every access, so after navigation it follows whatever fragment the
         * container currently shows. The !! throws if the container shows nothing.
         */
        val chat: View get() = container.currentFragment!!.requireView()
        val list: RecyclerView get() = chat.findViewById(R.id.rl_chat_list)!!
        val input: ZmChatInputView get() = chat.findViewById(R.id.zm_chat_input)!!
        /**
         * measure(0, 0) passes UNSPECIFIED specs. The fixed 1080x4000 layout then makes the
         * RecyclerView bind rows appended since the last pass, so the returned texts include them.
         */
        fun shown(): List<String> { list.measure(0, 0); list.layout(0, 0, 1080, 4000); return texts(list) }
    }

    /**
     * Each test passes its own pair of phone numbers for Ann and Bob. Creation happens on the
     * backend before any activity exists, so the channel is already there when MainActivity first
     * loads the server.
     */
    private fun openChannel(ann: String, bob: String): Channel {
        TestBackend.use()
        unnamed.AppContextHolder.init(RuntimeEnvironment.getApplication())
        ChatHelper.init(RuntimeEnvironment.getApplication())
        unnamed.WeiboShareHelper.INSTANCE.init(RuntimeEnvironment.getApplication())
        // HttpUrls.accessToken is read right after this, so appLogin has to leave Ann's token set.
        TabsTestSupport.appLogin(ann, "Ann")
        val token = HttpUrls.accessToken!!
        val serverId = TabsTestSupport.post("api/server/create", token, "title" to "Club")["server_id"].asString
        val groupId = TabsTestSupport.post("api/server/channel_group/create", token, "server_id" to serverId, "title" to "Talk")["channel_group_id"].asString
        // The type is sent as a string. "3" is the board's type, and the same 3 is passed later as
        // channelType when navigating to the board.
        fun channel(type: String, title: String) = TabsTestSupport.post("api/server/channel/create", token, "server_id" to serverId,
            "channel_type" to type, "title" to title, "channel_group_id" to groupId, "is_default" to "0")["channel_id"].asString
        val text = channel("1", "chat")
        val board = channel("3", "board")
        // Bob signs up by SMS. TestAccess reads the code from the test server rather than having
        // it delivered, and the smslogin reply carries both his access token and his IM token and
        // uid.
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to bob)
        val bobLogin = TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to bob,
            "code" to TestAccess.smsCode(TestBackend.server, bob), "nickname" to "Bob")
        // Bob joins with his own access token. This makes him a member who can be mentioned and
        // can post in the channel.
        TabsTestSupport.post("api/server/user/join", bobLogin["user_login"].asJsonObject["access_token"].asString, "server_id" to serverId)
        val bobIm = bobLogin["user"].asJsonObject["im_token"].asString
        // The empty types object is sent as given. bobSays later sends with the same IM token.
        TabsTestSupport.im("connect", JsonObject().apply { addProperty("token", bobIm); add("types", JsonObject()) })

        ServerLocalCache.setFirstVisitServer(false)
        // The casts fix the fragment chain: nav host, its primary fragment (the server tab), then
        // the tab's container. They throw if the start destination is a different screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val container = tab.childFragmentManager.findFragmentById(R.id.server_container_fragment) as ContainerFragment
        // Ann picks the server in the sidebar (the channel panel opens it), then its text channel.
        NavigationEvents.Companion.postServerById(serverId)
        // The preload is tied to the channel panel's view lifecycle. The channel event is posted
        // only after it.
        val panel = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment)!!
        ServerPreloader.preload(panel, panel.viewLifecycleOwner, serverId)
        NavigationEvents.postChannel(ChannelNavBean(serverId, groupId, text, true))
        // Navigation runs asynchronously, so this polls until the container shows a
        // ChatListNativeFragment whose view has been created.
        TabsTestSupport.runUntil("the channel's chat") { (container.currentFragment as? ChatListNativeFragment)?.view != null }
        val c = Channel(activity, container, serverId, groupId, text, board, bobIm,
            bobLogin["user_login"].asJsonObject["access_token"].asString, bobLogin["user"].asJsonObject["uid"].asString)
        // The tests type only once the input bar is visible, which it becomes after the channel's
        // send permission arrives.
        TabsTestSupport.runUntil("the send permission") { c.input.visibility == View.VISIBLE }
        return c
    }

    /** Bob's client sends a text to the channel (or a message of [objectName] with its [content]). */
    private fun bobSays(c: Channel, text: String, objectName: String = "RC:TxtMsg",
                        content: String = "{\"content\":\"$text\",\"user\":{\"id\":\"${c.bobUid}\",\"name\":\"Bob\"}}") {
        TabsTestSupport.im("send", JsonObject().apply {
            addProperty("token", c.bobIm)
            add("message", JsonObject().apply {
                // conversationType 3 addresses the server through targetId and the channel through
                // channelId. The private chats in ChatScreenTest use type 1 and an empty channelId
                // instead.
                addProperty("conversationType", 3); addProperty("targetId", c.serverId); addProperty("channelId", c.channelId)
                addProperty("objectName", objectName)
                addProperty("content", content)
            })
        })
    }

    /**
     * Sets the text and clicks send without idling the looper. Callers then poll the list for the
     * sent row.
     */
    private fun send(c: Channel, text: String) {
        c.input.setInputText(text)
        c.input.getSendButton().performClick()
    }

    /** Long-presses the row showing [text] and picks the action of [type] in the menu (MessageActionProvider's codes). */
    private fun act(c: Channel, text: String, type: Int) {
        // Lays the list out so that the row holding text is attached and rowOf can find it.
        c.shown()
        longClickable(rowOf(c.list, text)!!)!!.performLongClick()
        // The long press is expected to show an EmojiMessageActionDialog. The cast fails if the
        // latest dialog is of any other kind.
        val dialog = ShadowDialog.getLatestDialog() as EmojiMessageActionDialog
        val actions = dialog.findViewById<RecyclerView>(R.id.rv_message_action)!!
        // The action list must be laid out, or findViewHolderForAdapterPosition returns no holder
        // for position i.
        actions.measure(0, 0); actions.layout(0, 0, 1080, 1000)
        // The position is chosen by the entry's type code, not by its place in the menu. first
        // throws if the menu offers no action of that type for this message.
        val i = (0 until actions.adapter!!.itemCount).first { ((actions.adapter as BaseQuickAdapter<*, *>).getItem(it) as ActionEntity).getType() == type }
        actions.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    @Test
    fun aChannelMessageIsSentAnsweredAndPinnedAndAPostChannelShowsItsPosts() {
        val c = openChannel("13600000091", "13600000092")
        val input = c.input

        // A blank text offers no send button.
        input.setInputText("  ")
        // Idling lets the input's text-change handling update the send button before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        check(input.getSendButton().visibility != View.VISIBLE) { "a blank text can be sent" }

        // '@' opens the member list; picking Bob puts his mention in the input; an emoji follows.
        input.setInputText("@")
        // The mention dialog may be added to the activity's fragment manager or to the chat
        // fragment's parent manager, so both are searched.
        fun mentionDialog() = (c.activity.supportFragmentManager.fragments + c.container.currentFragment!!.parentFragmentManager.fragments).firstOrNull { it is MentionListDialog }
        TabsTestSupport.runUntil("the mention list") { mentionDialog()?.view != null }
        val rows = mentionDialog()!!.requireView().findViewById<RecyclerView>(R.id.mention_list_rv)!!
        // The members load after the dialog opens, so each poll lays the list out again before
        // looking for Bob.
        TabsTestSupport.runUntil("Bob in the list") { rows.measure(0, 0); rows.layout(0, 0, 1080, 4000); TabsTestSupport.withText(rows, "Bob") != null }
        TabsTestSupport.withText(rows, "Bob")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The text is appended rather than set, which keeps the mention inserted by the pick. The
        // sent row is then expected to hold both "@Bob" and 大家好.
        input.appendText("大家好 [微笑]")
        input.getSendButton().performClick()
        TabsTestSupport.runUntil("the sent text") { c.shown().any { it.contains("@Bob") && it.contains("大家好") } }

        // Bob answers in the channel through the IM service, as his client would.
        bobSays(c, "Bob 来了")
        TabsTestSupport.runUntil("Bob's answer") { c.shown().any { it.contains("Bob 来了") } }

        // The pin's server event reaches the app's receiver, as SdkInitializerEntry registers it at start.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(ZMLCMessageReceiver(), IntentFilter("com.obdario.sj.lc.message"))
        // Pinning Ann's message reaches the backend; the pinned bar shows it; the channel's pinned list (the title bar's button) holds it.
        act(c, "大家好", 4)
        // Asks the backend directly, with Ann's token, for the channel's pins. The bar is only
        // checked once the pin has been stored there.
        TabsTestSupport.runUntil("the pin") {
            (URL(TestBackend.server.baseUrl() + "api/message/pin?channel_id=" + c.channelId).openConnection() as HttpURLConnection)
                .apply { setRequestProperty("access-token", HttpUrls.accessToken) }.inputStream.bufferedReader().readText().contains("大家好")
        }
        // The bar is checked with isShown, so it and all its ancestors must be visible, and its
        // sticky_message text must contain the pinned text.
        val bar = c.chat.findViewById<View>(R.id.sticky_panel)!!
        TabsTestSupport.runUntil("the pinned bar") { bar.isShown && bar.findViewById<TextView>(R.id.sticky_message)?.text?.contains("大家好") == true }
        // Bob's answer pinned after it: the bar shows the newest pin.
        act(c, "Bob 来了", 4)
        TabsTestSupport.runUntil("the newest pin in the bar") { bar.findViewById<TextView>(R.id.sticky_message)?.text?.contains("Bob 来了") == true }
        // The title bar's fl_right_2 starts MessageStickyActivity. The intent is taken from the
        // shadow activity, and the class name check fails with the intent printed.
        c.chat.findViewById<View>(R.id.fl_right_2)!!.performClick()
        val started = shadowOf(c.activity).nextStartedActivity
        check(started.component!!.className == MessageStickyActivity::class.java.name) { started.toString() }
        // Robolectric records started activities but does not launch them, so the pinned screen is
        // built by hand from the recorded intent.
        val sticky = Robolectric.buildActivity(MessageStickyActivity::class.java, started).setup().get()
        val pinned = sticky.findViewById<RecyclerView>(R.id.rl_chat_list)!!
        TabsTestSupport.runUntil("the pinned list") { pinned.measure(0, 0); pinned.layout(0, 0, 1080, 4000); texts(pinned).any { it.contains("大家好") } }

        // A post channel puts the post list in the centre panel instead.
        NavigationEvents.postChannel(ChannelNavBean(c.serverId, c.groupId, c.board, true, channelType = 3))
        // channelType = 3 matches the board's type. The container then replaces the chat fragment
        // with a PostListFragment.
        TabsTestSupport.runUntil("the post list") { c.container.currentFragment is PostListFragment }
    }

    /** Copy, reply, edit, react, recall (her own; as a manager, Bob's), report. */
    @Test
    fun theMessageMenuCopiesRepliesEditsReactsRecallsAndReports() {
        // The menu steps run on one message in order: copy, reply, edit, react. The recall and
        // report steps then use the reply and a fresh message from Bob.
        val c = openChannel("13600000093", "13600000094")
        send(c, "第一条")
        TabsTestSupport.runUntil("the sent text") { "第一条" in c.shown() }

        act(c, "第一条", 1)
        // primaryClip is non-null only if the copy action set a clip. Its first item must hold
        // exactly the message text.
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        check(clip.getItemAt(0).text.toString() == "第一条") { clip.toString() }

        // A reply carries the message it answers.
        act(c, "第一条", 2)
        send(c, "回复你")
        // The check looks inside the row found by the new text. It must also show the quoted
        // original, 第一条.
        TabsTestSupport.runUntil("the reply") { rowOf(c.list, "回复你")?.let { r -> texts(r).any { it.contains("第一条") } } == true }

        // An edit puts the text back in the input; the row then shows the new text, marked edited.
        act(c, "第一条", 6)
        // Checked right after act, without polling, so the edit action is expected to fill the
        // input synchronously.
        check(c.input.getInputText().toString() == "第一条") { c.input.getInputText().toString() }
        send(c, "改过了")
        TabsTestSupport.runUntil("the edit") { c.shown().any { it.contains("改过了") && it.contains("已编辑") } }

        // An emoji from the menu's first row becomes the message's reaction.
        longClickable(rowOf(c.list, "改过了")!!)!!.performLongClick()
        // The emoji row is a separate RecyclerView (rv_default_action) from the action list, so
        // this does not go through act.
        val emojis = (ShadowDialog.getLatestDialog() as EmojiMessageActionDialog).findViewById<RecyclerView>(R.id.rv_default_action)!!
        emojis.measure(0, 0); emojis.layout(0, 0, 1080, 400)
        // The click goes to the iv_emoji view inside the first holder, not to the holder's item
        // view.
        emojis.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_emoji)!!.performClick()
        // rowOf runs again on each poll because the row may be rebound when the reaction arrives.
        TabsTestSupport.runUntil("the reaction") {
            c.shown(); rowOf(c.list, "改过了")!!.findViewById<View>(R.id.reaction_container)?.visibility == View.VISIBLE
        }

        // Ann recalls her reply; as the owner she also recalls Bob's message, after reporting it.
        act(c, "回复你", 3)
        TabsTestSupport.runUntil("the recalled reply") { c.shown().none { it.contains("回复你") } }
        bobSays(c, "Bob 的广告")
        TabsTestSupport.runUntil("Bob's text") { c.shown().any { it.contains("Bob 的广告") } }
        // Only the started intent is checked: it must target ReportActivity and carry a
        // report_message_uid extra. The report screen is not built.
        act(c, "Bob 的广告", 7)
        val report = shadowOf(c.activity).nextStartedActivity
        check(report.component!!.className == ReportActivity::class.java.name && report.getStringExtra("report_message_uid") != null) { report.toString() }
        // Recall is offered on Bob's message because Ann created the server. It comes after the
        // report so that the row still exists for it.
        act(c, "Bob 的广告", 3)
        TabsTestSupport.runUntil("Bob's recalled text") { c.shown().none { it.contains("Bob 的广告") } }
    }

    /** A robot's lucky-draw sign-up shows its card; its button enters the draw, which the card shows again when the chat is reopened. */
    @Test
    fun aLuckDrawSignUpIsEnteredFromItsCard() {
        val c = openChannel("13600000241", "13600000242")
        // The draw config is a JSON object nested in extra, and extra is then stringified inside
        // the message's content. The card's data is therefore JSON within a JSON string.
        val draw = """{"luck_draw_id":"d1","title":"新年抽奖","content":"快来","start_type":"1","start_time":"20:00","exchange_people":"1",""" +
            """"items":[{"luck_title":"金币","luck_num":3,"luck_name":"一等奖"}]}"""
        val extra = JsonObject().apply { addProperty("server_id", c.serverId); add("luck_draw_config", JsonParser.parseString(draw)) }
        bobSays(c, "抽奖啦", "ZM:LuckDrawEnroll", JsonObject().apply { addProperty("content", "抽奖啦"); addProperty("extra", extra.toString()) }.toString())
        // The prize shows as luck_title*luck_num: 金币 and 3 give 金币*3. Each listed text must appear
        // as a whole element of the shown texts.
        TabsTestSupport.runUntil("the card") { c.shown().containsAll(listOf("抽奖啦", "新年抽奖", "金币*3", "一等奖", "参与抽奖")) }
        // findViewById searches the whole list and takes the first view with id go, which is the
        // draw card's button.
        c.list.findViewById<View>(R.id.go)!!.performClick()
        TabsTestSupport.runUntil("the entered draw") { "已参与" in c.shown() }
        // Switching to the board and back builds a new chat fragment, so the 已参与 state must come
        // back from stored or fetched data, not from the old view.
        NavigationEvents.postChannel(ChannelNavBean(c.serverId, c.groupId, c.board, true, channelType = 3))
        TabsTestSupport.runUntil("the post list") { c.container.currentFragment is PostListFragment }
        NavigationEvents.postChannel(ChannelNavBean(c.serverId, c.groupId, c.channelId, true))
        TabsTestSupport.runUntil("the reopened card") { (c.container.currentFragment as? ChatListNativeFragment)?.view != null && "已参与" in c.shown() }
    }

    /** Two messages picked in multi-select (the second by its tick box) go to a friend as one combined message, whose page lists them. */
    @Test
    fun selectedMessagesAreForwardedCombinedToAFriend() {
        val c = openChannel("13600000095", "13600000096")
        // Ann's uid is needed as friend_uid for Bob's request and as the target of Bob's history
        // query.
        val annUid = TestBackend.run { unnamed.UserManager.getUserInfo()!!.uid }
        // Bob asks and Ann accepts, each with their own token. FriendsRepository.update then
        // refreshes Ann's local friend list so the share screen can list Bob.
        TabsTestSupport.post("api/friend/add", c.bobToken, "friend_uid" to annUid)
        TabsTestSupport.post("api/friend/pass", HttpUrls.accessToken, "friend_uid" to c.bobUid)
        TestBackend.run { FriendsRepository.update() }
        send(c, "甲")
        TabsTestSupport.runUntil("甲") { "甲" in c.shown() }
        send(c, "乙")
        TabsTestSupport.runUntil("乙") { "乙" in c.shown() }

        // Multi-select is entered from 甲's menu, which selects 甲. The idle lets the rows show
        // their tick boxes before 乙's box is measured.
        act(c, "甲", 12)
        shadowOf(Looper.getMainLooper()).idle()
        c.shown()
        // A finger on 乙's tick box: the box passes the tap to its row, which selects the message.
        val box = rowOf(c.list, "乙")!!.findViewById<View>(R.id.selector)!!
        // offsetDescendantRectToMyCoords turns the box's bounds into list coordinates. Events
        // dispatched to the list then land at the box's centre.
        val at = android.graphics.Rect(0, 0, box.width, box.height).also { c.list.offsetDescendantRectToMyCoords(box, it) }
        // A DOWN and an UP at the same point with zero times form one tap. obtain's last argument
        // is the meta state.
        for (a in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            c.list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, a, at.exactCenterX(), at.exactCenterY(), 0))
        shadowOf(Looper.getMainLooper()).idle()
        c.chat.findViewById<View>(R.id.zm_chat_multiple)!!.performClick()
        // On timeout the failure is rethrown with the latest dialog, the multi button's
        // visibility, the latest toast and the selection count, to show why the sheet did not
        // open.
        runCatching { TabsTestSupport.runUntil("the share sheet") { ShadowDialog.getLatestDialog() is BottomShareDialog && ShadowDialog.getLatestDialog().isShowing } }
            .onFailure { throw IllegalStateException("${it.message}: ${ShadowDialog.getLatestDialog()} ${c.chat.findViewById<View>(R.id.zm_chat_multiple)!!.visibility} ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} ${(c.list.adapter as com.obdario.sj.chat.adapter.ChatMultiAdapter).selectedCards?.size}") }
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.share_item)!!
        sheet.measure(0, 0); sheet.layout(0, 0, 1080, 1000)
        // 更多 hands the system share sheet the combined messages' text with their page's link.
        val link = (ShadowDialog.getLatestDialog() as BottomShareDialog).extras.getString("ZM_SHARE_LINK")!!
        // The link comes from the dialog's ZM_SHARE_LINK extra. 更多 starts a chooser whose
        // EXTRA_INTENT holds the text, and that text must contain the link.
        rowOf(sheet, "更多")!!.performClick()
        val text = shadowOf(c.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!
        check(link in text) { text }
        rowOf(sheet, "好友")!!.performClick()
        // 好友 starts InviteFriendActivity, which is built by hand from the recorded intent, as
        // Robolectric launches nothing itself.
        val share = shadowOf(c.activity).nextStartedActivity
        val screen = Robolectric.buildActivity(InviteFriendActivity::class.java, share).setup().get()
        val friends = screen.findViewById<RecyclerView>(R.id.recycler)!!
        TabsTestSupport.runUntil("Bob in the friend list") { friends.measure(0, 0); friends.layout(0, 0, 1080, 4000); rowOf(friends, "Bob") != null }
        rowOf(friends, "Bob")!!.performClick()

        // Bob's client finds one combined message from Ann; its page holds both texts.
        var combined: JsonObject? = null
        // Reads up to 20 of Bob's private messages with Ann, going older from time 0, and keeps
        // the first of type ZM:CombineMessage. Polling repeats until one has arrived.
        TabsTestSupport.runUntil("the combined message in Bob's chat") {
            combined = TabsTestSupport.im("history", JsonObject().apply {
                addProperty("token", c.bobIm); addProperty("conversationType", 1); addProperty("targetId", annUid)
                addProperty("channelId", ""); addProperty("time", 0); addProperty("count", 20); addProperty("older", true)
            }).getAsJsonArray("messages").map { it.asJsonObject }.firstOrNull { it["objectName"].asString == "ZM:CombineMessage" }
            combined != null
        }
        // The combined message's content is a JSON string whose url points to a page. The page is
        // fetched directly and must contain both texts.
        val url = JsonParser.parseString(combined!!["content"].asString).asJsonObject["url"].asString
        val page = URL(url).readText()
        check("甲" in page && "乙" in page) { page }
        // The card sent to Bob is not added to the open channel's list.
        TabsTestSupport.runUntil("the share screen closed") { screen.isFinishing }
        // Idled after the share screen finishes, so any list update it caused is applied before
        // the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // No item in Ann's channel adapter may have Bob's uid as target. Items that are not
        // ChatMessage map to null and pass.
        check((c.list.adapter as com.obdario.sj.chat.adapter.ChatMultiAdapter).data.none { (it as? unnamed.ChatMessage<*>)?.targetId == c.bobUid })
    }

    /** A picked picture goes up as an image card; tapping it opens PreviewImageActivity, which shows it and offers to save it; a video likewise opens PreviewVideoActivity. */
    @Test
    fun aPickedPictureShowsAsACardAndOpensInThePreview() {
        val c = openChannel("13600000097", "13600000098")
        // Writes a 40x30 red PNG to the cache dir. Its bytes are compared with the saved copy
        // later.
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "cat.png")
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        // The action panel's first child is its grid. The image entry is found by its type code,
        // and the video entry is taken as the one right after it, at image + 1.
        val grid = c.chat.findViewById<ChatActionPanel>(R.id.chat_action_panel)!!.getChildAt(0) as RecyclerView
        grid.measure(0, 0); grid.layout(0, 0, 1080, 400)
        val image = (0 until grid.adapter!!.itemCount).first { ((grid.adapter as BaseQuickAdapter<*, *>).getItem(it) as ActionEntity).getType() == 8 }
        grid.findViewHolderForAdapterPosition(image)!!.itemView.performClick()
        // The pick must be a startActivityForResult with ACTION_GET_CONTENT. receiveResult answers
        // it with the file's URI, as a picker would.
        val pick = shadowOf(c.activity).nextStartedActivityForResult
        check(pick.intent.action == Intent.ACTION_GET_CONTENT) { pick.intent.toString() }
        shadowOf(c.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))

        // A card is the first attached row whose iv_content is shown. The call to c.shown() lays
        // the list out first.
        fun card() = c.shown().let { (0 until c.list.childCount).map { c.list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.iv_content)?.isShown == true } }
        TabsTestSupport.runUntil("the image card") { card() != null }
        card()!!.findViewById<View>(R.id.iv_content)!!.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so each poll takes the next one.
        // Polling stops at the first intent with a component.
        TabsTestSupport.runUntil("the preview") { started = shadowOf(c.activity).nextStartedActivity; started?.component != null }
        // On a wrong target the message lists the intent's extras and every card's objectName and
        // encoded content.
        check(started!!.component!!.className == PreviewImageActivity::class.java.name) { started.toString() + " " + started!!.extras?.keySet()?.map { k -> k + "=" + started!!.extras!!.get(k) } + " " +
            (c.list.adapter as com.obdario.sj.chat.adapter.ChatMultiAdapter).allData.map { (it as? com.obdario.sj.im.entity.BaseCard<*>)?.message?.let { m -> m.objectName + ":" + String(m.content.encode()) } } }
        val preview = Robolectric.buildActivity(PreviewImageActivity::class.java, started).setup().get()
        check(preview.findViewById<View>(R.id.preview_download)?.visibility == View.VISIBLE)
        TabsTestSupport.runUntil("the picture in the preview") { preview.findViewById<ImageView>(R.id.ivPreView)!!.drawable != null }
        // 保存 (storage allowed) writes the picture under external storage's app folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The write permission is granted before this tap. The test then waits for the 已保存到相册
        // toast and compares the saved bytes.
        preview.findViewById<View>(R.id.preview_download)!!.performClick()
        TabsTestSupport.runUntil("the saved picture") { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // getDownloadFile must hold exactly the PNG's bytes, so the save copies the source
        // unchanged.
        check(preview.getDownloadFile().readBytes().contentEquals(png.readBytes()))

        // A picked video (2 s long, as the media framework reports it) goes up as a video card, which opens PreviewVideoActivity.
        val mp4 = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // The shadow retriever answers METADATA_KEY_DURATION for this path as "2000" (2 s),
        // whatever the file's 64 zero bytes contain.
        ShadowMediaMetadataRetriever.addMetadata(mp4.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        // This relies on the video entry directly following the image entry in the grid.
        grid.findViewHolderForAdapterPosition(image + 1)!!.itemView.performClick()
        val pickVideo = shadowOf(c.activity).nextStartedActivityForResult
        shadowOf(c.activity).receiveResult(pickVideo.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(mp4)))
        // The video card is found by its shown iv_play icon. That icon's parent holds the
        // iv_content that is tapped.
        fun play() = c.shown().let { (0 until c.list.childCount).map { c.list.getChildAt(it).findViewById<View>(R.id.iv_play) }.firstOrNull { it?.isShown == true } }
        TabsTestSupport.runUntil("the video card") { play() != null }
        (play()!!.parent as View).findViewById<View>(R.id.iv_content)!!.performClick()
        var video: Intent? = null
        // Intents are consumed while polling, so any started intent that is not for
        // PreviewVideoActivity is skipped.
        TabsTestSupport.runUntil("the video preview") { video = shadowOf(c.activity).nextStartedActivity; video?.component?.className == PreviewVideoActivity::class.java.name }
        // Its cover is the card's thumb as a path or URL, not the bare upload key.
        check(video!!.getStringExtra("extra_media_thumb")!!.let { it.startsWith("/") || it.startsWith("http") }) { video!!.extras.toString() }
    }
}
