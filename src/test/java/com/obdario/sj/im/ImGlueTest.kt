/*
 * Drives the app's IM layer (ChatHelper, ImApi, ImEventBus) against an in-process BackendServer
 * that each test starts fresh and stops afterwards. Logins go over plain HTTP: login captures the
 * SMS code the backend prints to standard output and signs in with it. connect, unread and history
 * turn callbacks into values by polling with await, which also advances the main looper so posted
 * callbacks run. The first test sends a private and a channel message as Ann, reconnects as Bob to
 * check delivery, history and unread counts, then recalls a message. The second test follows a
 * friend request from the HTTP API to the app's event bus.
 */
package com.obdario.sj.im

import android.app.Application
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdario.sj.common.LCLiveDataBus
import com.obdario.sj.im.entity.RecallNtfCard
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.im.messageType.ZMContact
import com.obdario.sj.lc.ZMLCMessageReceiver
import com.tencent.mmkv.MMKV
import io.rong.imlib.ChannelClient
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Conversation
import io.rong.message.RecallNotificationMessage
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ChatHelper
import unnamed.ChatMessage
import unnamed.ChatMessageEvent
import unnamed.ImApi
import unnamed.ImEventBus
import unnamed.KVStore
import unnamed.MessageCardConverter
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** The app's IM layer (ChatHelper, ImApi, IMCallBackManager) against the backend's IM service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImGlueTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, so the URL is taken from baseUrl() rather than
        // fixed.
        backend = BackendServer.start(0)
        MMKV.initialize(app)
        // The backend's address is stored in MMKV, which is initialized on the line before, and
        // this happens before ChatHelper.init.
        KVStore.putString("mmkv_key_base_url", backend.baseUrl())
        ChatHelper.init(app)
    }

    @After
    fun stop() {
        // Logs the IM client out before the server it talks to goes away.
        ChatHelper.logout2()
        backend.stop()
    }

    /**
     * Polls for at most 8 seconds of wall time. Each round first advances the main looper's clock
     * by 500 ms, so delayed posts also fire, then returns the first non-null value. Between rounds
     * it sleeps 20 ms of real time so background threads can progress. On timeout it throws an
     * AssertionError reading "no " plus what.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            // Lets the main looper's clock run, so delayed dispatches come through too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what")
    }

    /**
     * The access-token header is always sent, and is empty when no token is given. The body must
     * parse as a JSON object, or the call throws.
     */
    private fun post(path: String, form: String, token: String = ""): JsonObject {
        val request = HttpRequest.newBuilder(URI.create(backend.baseUrl() + path)).header("access-token", token)
            .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build()
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
    }

    /** Logs in with the SMS code the backend prints; answers the login data (user with its IM token, access token). */
    private fun login(mobile: String, name: String): JsonObject {
        // System.out is swapped for a buffer only while the code is requested, and the finally
        // block restores it even when the request fails.
        val out = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        try {
            post("api/mobile/sendcode", "mobile=$mobile")
        } finally {
            System.setOut(out)
        }
        // Fails with a NullPointerException if the backend printed no code line for this number.
        val code = Regex("SMS code for $mobile: (\\d+)").find(printed.toString())!!.groupValues[1]
        // Only the nickname is URL-encoded, since the mobile and the code are digits.
        return post("api/mobile/smslogin", "mobile=$mobile&code=$code&nickname=" + URLEncoder.encode(name, "UTF-8"))
            .getAsJsonObject("data")
    }

    private fun JsonObject.uid() = getAsJsonObject("user").get("uid").asString

    /**
     * Reconnecting with another user's token switches the one ChatHelper client to that user. The
     * assertion checks that the id reported on connect is that user's uid.
     */
    private fun connect(login: JsonObject) {
        var id: String? = null
        ChatHelper.connect(login.getAsJsonObject("user").get("im_token").asString) { id = it }
        assertEquals(login.uid(), await("connection") { id })
    }

    /**
     * onError leaves count null, so a failed lookup ends in await's "no conversation" error.
     */
    private fun unread(type: Conversation.ConversationType, target: String, channel: String): Int {
        var count: Int? = null
        ChannelClient.getInstance().getConversation(type, target, channel, object : IRongCoreCallback.ResultCallback<Conversation>() {
            override fun onSuccess(t: Conversation) { count = t.unreadMessageCount }
            override fun onError(code: IRongCoreEnum.CoreErrorCode) {}
        })
        return await("conversation") { count }
    }

    private fun history(type: Int, target: String, channel: String): List<ChatMessage<*>> {
        var page: List<ChatMessage<*>>? = null
        // A failed page leaves page null and so also ends in a timeout.
        ImApi.getHistoryMessages(type, target, channel) { list, _, _, ok -> if (ok) page = list }
        return await("history") { page }
    }

    @Test
    fun textInAChannelAndAPrivateChatReachesTheOtherSide() {
        val ann = login("13900000001", "Ann")
        val bob = login("13900000002", "Bob")
        val received = mutableListOf<ChatMessageEvent>()
        val recalled = mutableListOf<ChatMessageEvent>()
        // The observers are registered before any connection, so events delivered when Bob
        // connects are caught.
        ImEventBus.observeReceived { received.add(it) }
        ImEventBus.observeDeleted { recalled.add(it) }

        connect(ann)
        val me = MessageCardConverter.buildRcUserInfo(ann.uid(), "Ann", "")
        var toBob: ChatMessage<*>? = null
        var toChannel: ChatMessage<*>? = null
        // Type 1 is a private chat with Bob. Type 3 goes to channel-1 of server-1. A card is kept
        // only when the callback code is 1.
        ImApi.sendTextMessage(1, bob.uid(), "", "hi Bob", me) { code, card, _, _ -> if (code == 1) toBob = card }
        ImApi.sendTextMessage(3, "server-1", "channel-1", "hi all", me) { code, card, _, _ -> if (code == 1) toChannel = card }
        // toChannel?.let { toBob } is non-null only once both sends have reported back.
        await("sent") { toChannel?.let { toBob } }

        // Bob connects after the sends, so both messages reach him on connect.
        connect(bob)
        await("both messages") { received.takeIf { it.size == 2 } }
        // The private message's targetId is Ann's uid, and the channel message's is the server id.
        // This gives one key for each message.
        val byTarget = received.associateBy { it.targetId }
        assertEquals("hi Bob", (byTarget.getValue(ann.uid()).rcMessage!!.content as TextMessage).content)
        assertEquals("channel-1", byTarget.getValue("server-1").channelId)
        assertEquals(listOf("hi all"), history(3, "server-1", "channel-1").map { (it as TextCard).messageContent!!.content })
        assertEquals(toBob!!.messageUid, history(1, ann.uid(), "").single().messageUid)
        assertEquals(1, unread(Conversation.ConversationType.PRIVATE, ann.uid(), ""))
        // The channel conversation is looked up as GROUP with the channel id, and each side has
        // one unread message.
        assertEquals(1, unread(Conversation.ConversationType.GROUP, "server-1", "channel-1"))

        // Back as Ann, the sender, to recall her private message by its local messageId.
        connect(ann)
        var recall: ChatMessage<*>? = null
        ImApi.recallMessage(toBob!!.messageId!!, "") { code, card, _, _ -> if (code == 1) recall = card }
        assertTrue(await("recall") { recall } is RecallNtfCard)

        connect(bob)
        // Bob's deleted-event observer receives the recall when he reconnects, and the event's uId
        // matches the sent message's uid.
        assertEquals(toBob!!.messageUid, await("recall event") { recalled.firstOrNull() }.rcMessage!!.uId)
        // History still holds one message for the chat, now replaced by a recall notification.
        assertTrue(history(1, ann.uid(), "").single().rcMessage.content is RecallNotificationMessage)
    }

    @Test
    fun aFriendRequestReachesItsHandlerAsAServerEvent() {
        val ann = login("13900000001", "Ann")
        val bob = login("13900000002", "Bob")
        // As SdkInitializerEntry registers it at start.
        LocalBroadcastManager.getInstance(app).registerReceiver(ZMLCMessageReceiver(), IntentFilter("com.obdario.sj.lc.message"))
        val events = mutableListOf<ZMContact>()
        // A sticky live data observed with observeForever, which needs no lifecycle owner in a
        // test.
        LCLiveDataBus.instance.getStickLiveData<ZMContact>("ZMContact_FollowRequested").observeForever { events.add(it) }

        connect(bob)
        val token = ann.getAsJsonObject("user_login").get("access_token").asString
        // Code 0 is the API's success answer.
        assertEquals(0, post("api/friend/add", "friend_uid=" + bob.uid(), token).get("code").asInt)

        // The request must reach Bob's connected client and pass through the registered receiver
        // before it lands on the bus.
        val request = await("friend request") { events.firstOrNull() }
        assertEquals(ann.uid(), request.target_id)
        assertEquals("Ann", request.data.nickname)
    }
}
