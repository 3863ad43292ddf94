/*
 * Runs the Rong IM client under Robolectric against ImService, served by a JDK HttpServer on a
 * loopback port, and plays one private chat between users a and b. The same client connects as
 * each user in turn. The helpers turn callback APIs into plain values: each starts a call, then
 * await runs the main looper and polls until a callback has filled a local variable. The listeners
 * and the server URL are set before the first connect, so that deliveries on connect are caught.
 */
package backend

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import io.rong.imlib.ChannelClient
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.IRongCoreListener
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HistoryMessageOption
import io.rong.imlib.model.Message
import io.rong.message.RecallNotificationMessage
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImServiceTest {
    /**
     * Port 0 lets the system pick a free port, which the test reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/im/", ImService())
        start()
    }

    @After
    fun stop() {
        // Disconnecting first leaves no connection to the server being stopped; stop(0) waits no
        // time for open exchanges.
        RongIMClient.getInstance().disconnect()
        server.stop(0)
    }

    /**
     * Callbacks are posted to the main looper, which Robolectric does not run on its own, so each
     * round idles it before looking. Rounds repeat every 20 ms for 5 s; with no result the test
     * fails with, for example, "no connection".
     */
    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what")
    }

    private fun connect(user: String) {
        var id: String? = null
        // onError does nothing, so a failed connect shows up as the await timing out.
        RongIMClient.connect(ImService.tokenFor(user), object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) { id = userId }
            override fun onError(errorCode: RongIMClient.ErrorCode) {}
        })
        assertEquals(user, await("connection") { id })
    }

    private fun <T> result(call: (IRongCoreCallback.ResultCallback<T>) -> Unit): T {
        // The one-element array keeps a null success value from looking like no answer; an error
        // stores the error code in it and ends the wait too.
        var box: Array<Any?>? = null
        call(object : IRongCoreCallback.ResultCallback<T>() {
            override fun onSuccess(t: T) { box = arrayOf(t) }
            override fun onError(code: IRongCoreEnum.CoreErrorCode) { box = arrayOf(code) }
        })
        @Suppress("UNCHECKED_CAST")
        return await("result") { box }[0] as T
    }

    private fun unread(peer: String) = result<Conversation> {
        ChannelClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, peer, "", it)
    }.unreadMessageCount

    /**
     * Asks for 20 messages, newest first; a failed call leaves list null and runs into the await's
     * timeout.
     */
    private fun history(peer: String): List<Message> {
        var list: List<Message>? = null
        ChannelClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, peer, "",
            HistoryMessageOption(0, 20, HistoryMessageOption.PullOrder.DESCEND),
            object : IRongCoreCallback.IGetMessageCallbackEx {
                override fun onComplete(messages: List<Message>, syncTimestamp: Long, hasMoreMsg: Boolean, code: IRongCoreEnum.CoreErrorCode) { list = messages }
                override fun onFail(code: IRongCoreEnum.CoreErrorCode) {}
            })
        return await("history") { list }
    }

    @Test
    fun privateTextReachesThePeerCountsAsUnreadAndIsRecalled() {
        RongCoreClient.setServerUrl("http://127.0.0.1:${server.address.port}/im/")
        val received = mutableListOf<Message>()
        RongCoreClient.setOnReceiveMessageListener(object : IRongCoreListener.OnReceiveMessageWrapperListener() {
            // add returns true, which the listener hands back for every message.
            override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean = received.add(message)
        })
        val recalled = mutableListOf<Message>()
        RongIMClient.setOnRecallMessageListener { message, _ -> recalled.add(message) }

        connect("a")
        var sent: Message? = null
        var attachedId = 0
        RongCoreClient.getInstance().sendMessage(Message.obtain("b", Conversation.ConversationType.PRIVATE, "", TextMessage.obtain("hello")),
            null, null, object : IRongCoreCallback.ISendMessageCallback {
                // onAttached reports the row stored on this device before sending; the assertion
                // below checks it is the same row the success reports.
                override fun onAttached(message: Message) { attachedId = message.messageId }
                override fun onSuccess(message: Message) { sent = message }
                override fun onError(message: Message, code: IRongCoreEnum.CoreErrorCode) {}
            })
        val uid = await("sent message") { sent }.uId
        assertTrue(attachedId != 0 && attachedId == sent!!.messageId)

        // Connecting as b on the same client switches the user, and the message sent to b arrives
        // through the receive listener.
        connect("b")
        val message = await("received message") { received.firstOrNull() }
        // In a private chat the target seen by the receiver is the peer, so both the target and
        // the sender are a.
        assertEquals("a", message.targetId)
        assertEquals("a", message.senderUserId)
        assertEquals("hello", (message.content as TextMessage).content)
        assertEquals(listOf(uid), history("a").map { it.uId })
        assertEquals(1, unread("a"))
        // Unread is 1 after the one message; clearing returns true, and the count goes to 0.
        assertTrue(result { ChannelClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "a", "", it) })
        assertEquals(0, unread("a"))

        connect("a")
        // The recall's RongIMClient callback is handed on to the core callback that result waits
        // on; its onError is ignored, so a failed recall times out.
        val recall = result<RecallNotificationMessage> { callback ->
            RongIMClient.getInstance().recallMessage(sent, "", object : RongIMClient.ResultCallback<RecallNotificationMessage>() {
                override fun onSuccess(t: RecallNotificationMessage) = callback.onSuccess(t)
                override fun onError(errorCode: RongIMClient.ErrorCode) {}
            })
        }
        assertEquals("a", recall.operatorId)

        connect("b")
        assertEquals(uid, await("recall") { recalled.firstOrNull() }.uId)
        // On b's side the recalled message stays in history as its only entry, its content
        // replaced by a RecallNotificationMessage.
        assertTrue(history("a").single().content is RecallNotificationMessage)
    }
}
