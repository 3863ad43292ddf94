/*
 * Sends texts the way the chat screen does and reads them back as the other user.
 * MessageViewModel.sendTextMessage is called with a SendInfo, and its callback yields the sent
 * card when its code is 1. IM sign-in goes through UserManager.saveLoginData, and use() waits
 * until ChatHelper reports that user. ChatHelper.init must run before the first sign-in. The
 * recipient then signs in and reads the history through ImApi. The first test checks the mention
 * data the recipient receives. The second compares a recall by the sender with one asked for by
 * another user.
 */
package com.obdario.sj.data

import com.google.gson.JsonParser
import com.obdario.sj.bean.server.ChannelTypeAndUser
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.widget.ZmChatInputView
import com.obdario.sj.im.entity.RecallNtfCard
import io.rong.imlib.model.MentionedInfo
import io.rong.message.RecallNotificationMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.obdario.sj.bean.user.SMSLoginData
import unnamed.ChatHelper
import unnamed.ChatMessage
import unnamed.ImApi
import unnamed.MentionSpan
import unnamed.MessageCardConverter
import unnamed.UserManager

/** Texts sent through MessageViewModel, as the chat screen sends them, reach the channel's history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MessageDataTest {
    @After
    fun logout() = ChatHelper.logout2()

    /** Signs in as the app does (stored login, IM connection) and waits until IM is connected as that user. */
    private fun use(login: SMSLoginData) {
        TestBackend.run { UserManager.saveLoginData(login) }
        // await fails after 10 s if IM never reports this user as connected.
        TestBackend.await { ChatHelper.currentUserId?.takeIf { it == login.user.uid } }
    }

    @Test
    fun aTextWithMentionsReachesTheOtherSideWithItsMentionedUsers() {
        val bobLogin = TestBackend.login("13700000021", "Bob")
        // Both accounts exist once both logins are done; Ann's token is the last one set.
        val annLogin = TestBackend.login("13700000020", "Ann")
        val bob = bobLogin.user
        val ann = annLogin.user
        ChatHelper.init(RuntimeEnvironment.getApplication())
        use(annLogin)
        // Ann's IM user info, passed as the sender of every send below.
        val me = MessageCardConverter.buildRcUserInfo(ann.uid, "Ann", "")
        val viewModel = MessageViewModel()
        // Sends one text with one mention to channel c-talk of server s-talk (conversation type
        // 3), and waits for the callback with code 1.
        fun send(channel: ChannelTypeAndUser?, text: String, mention: MentionSpan): ChatMessage<*> {
            val info = ZmChatInputView.SendInfo().apply { this.text = text; mentions.add(mention) }
            var sent: ChatMessage<*>? = null
            viewModel.sendTextMessage(channel, info, 3, "s-talk", "c-talk", info.text, me, null, null) { code, card, _, _ ->
                if (code == 1) sent = card
            }
            return TestBackend.await { sent }
        }
        // No channel restriction, a user mention (type 2) of Bob.
        send(null, "hi @Bob", MentionSpan(2, bob.uid, "Bob", null))
        // In a channel open to some members only, "everyone" means those members.
        send(ChannelTypeAndUser("s-talk", "c-talk", "role", arrayListOf(bob.uid, "u9")), "hi all", MentionSpan(1, "all", "全体成员", null))

        // Bob signs in to read what Ann sent.
        use(bobLogin)
        var page: List<ChatMessage<*>>? = null
        ImApi.getHistoryMessages(3, "s-talk", "c-talk") { list, _, _, ok -> if (ok) page = list }
        // Sorting by content fixes the order: "hi @Bob" comes before "hi all" because '@' sorts
        // before 'a'.
        val texts = TestBackend.await { page }.map { (it as TextCard).messageContent!! }.sortedBy { it.content }
        assertEquals(listOf("hi @Bob", "hi all"), texts.map { it.content })
        // A user mention arrives as a partial mention naming only Bob.
        assertEquals(MentionedInfo.MentionedType.PART, texts[0].mentionedInfo.type)
        assertEquals(listOf(bob.uid), texts[0].mentionedInfo.mentionedUserIdList)
        // The mention text is built from the sender's name.
        assertEquals("Ann提到了你", texts[0].mentionedInfo.mentionedContent)
        // The message extra carries the mentions as JSON, with the mentioned name kept.
        val mentioned = JsonParser.parseString(texts[0].extra).asJsonObject.getAsJsonArray("mentions")[0].asJsonObject
        assertEquals("Bob", mentioned.get("name").asString)
        // The all mention in the restricted channel lists that channel's members, Bob and "u9".
        assertEquals(listOf(bob.uid, "u9"), texts[1].mentionedInfo.mentionedUserIdList)
    }

    @Test
    fun theSenderRecallsHisOwnTextThroughIMAndAnotherUserAsksTheServer() {
        val annLogin = TestBackend.login("13700000022", "Ann")
        val bobLogin = TestBackend.login("13700000023", "Bob")
        val ann = annLogin.user
        val bob = bobLogin.user
        ChatHelper.init(RuntimeEnvironment.getApplication())
        use(annLogin)
        val viewModel = MessageViewModel()
        val info = ZmChatInputView.SendInfo().apply { text = "oops" }
        var sent: ChatMessage<*>? = null
        // A private text (conversation type 1) to Bob, with an empty channel id.
        viewModel.sendTextMessage(null, info, 1, bob.uid, "", info.text, MessageCardConverter.buildRcUserInfo(ann.uid, "Ann", ""), null, null) { code, card, _, _ ->
            if (code == 1) sent = card
        }
        // The sent card is kept for both recall attempts below.
        val card = TestBackend.await { sent }

        // Bob is not the sender: the recall goes to the server, which knows no such server and refuses.
        use(bobLogin)
        var refused: Pair<Boolean, Int>? = null
        // A fresh TestOwner stays resumed, so the operation's callback is delivered.
        viewModel.handleCardOperation(TestOwner(), card) { own, status, _, _, _ -> refused = own to status }
        assertEquals(false to 3, TestBackend.await { refused })

        use(annLogin)
        var recalled: Triple<Boolean, Int, ChatMessage<*>?>? = null
        viewModel.handleCardOperation(TestOwner(), card) { own, status, notice, _, _ -> recalled = Triple(own, status, notice) }
        val (own, status, notice) = TestBackend.await { recalled }
        // The sender's own recall succeeds with status 1 and yields a recall notice card.
        assertEquals(true to 1, own to status)
        assertTrue(notice is RecallNtfCard)

        use(bobLogin)
        var page: List<ChatMessage<*>>? = null
        // Bob reads his private history with Ann.
        ImApi.getHistoryMessages(1, ann.uid, "") { list, _, _, ok -> if (ok) page = list }
        // The message with the same uid now holds a recall notification instead of the text.
        assertTrue(TestBackend.await { page }.single { it.messageUid == card.messageUid }.rcMessage.content is RecallNotificationMessage)
    }
}
