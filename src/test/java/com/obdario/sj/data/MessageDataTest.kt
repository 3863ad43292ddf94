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
import unnamed.ChatHelper
import unnamed.ChatMessage
import unnamed.ImApi
import unnamed.MentionSpan
import unnamed.MessageCardConverter

/** Texts sent through MessageViewModel, as the chat screen sends them, reach the channel's history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MessageDataTest {
    @After
    fun logout() = ChatHelper.logout2()

    private fun connect(token: String) {
        var id: String? = null
        ChatHelper.connect(token) { id = it }
        TestBackend.await { id }
    }

    @Test
    fun aTextWithMentionsReachesTheOtherSideWithItsMentionedUsers() {
        val bob = TestBackend.login("13700000021", "Bob").user
        val ann = TestBackend.login("13700000020", "Ann").user
        ChatHelper.init(RuntimeEnvironment.getApplication())
        connect(ann.im_token)
        val me = MessageCardConverter.buildRcUserInfo(ann.uid, "Ann", "")
        val viewModel = MessageViewModel()
        fun send(channel: ChannelTypeAndUser?, text: String, mention: MentionSpan): ChatMessage<*> {
            val info = ZmChatInputView.SendInfo().apply { this.text = text; mentions.add(mention) }
            var sent: ChatMessage<*>? = null
            viewModel.sendTextMessage(channel, info, 3, "s-talk", "c-talk", info.text, me, null, null) { code, card, _, _ ->
                if (code == 1) sent = card
            }
            return TestBackend.await { sent }
        }
        send(null, "hi @Bob", MentionSpan(2, bob.uid, "Bob", null))
        // In a channel open to some members only, "everyone" means those members.
        send(ChannelTypeAndUser("s-talk", "c-talk", "role", arrayListOf(bob.uid, "u9")), "hi all", MentionSpan(1, "all", "全体成员", null))

        connect(bob.im_token)
        var page: List<ChatMessage<*>>? = null
        ImApi.getHistoryMessages(3, "s-talk", "c-talk") { list, _, _, ok -> if (ok) page = list }
        val texts = TestBackend.await { page }.map { (it as TextCard).messageContent!! }.sortedBy { it.content }
        assertEquals(listOf("hi @Bob", "hi all"), texts.map { it.content })
        assertEquals(MentionedInfo.MentionedType.PART, texts[0].mentionedInfo.type)
        assertEquals(listOf(bob.uid), texts[0].mentionedInfo.mentionedUserIdList)
        assertEquals("Ann提到了你", texts[0].mentionedInfo.mentionedContent)
        val mentioned = JsonParser.parseString(texts[0].extra).asJsonObject.getAsJsonArray("mentions")[0].asJsonObject
        assertEquals("Bob", mentioned.get("name").asString)
        assertEquals(listOf(bob.uid, "u9"), texts[1].mentionedInfo.mentionedUserIdList)
    }

    @Test
    fun theSenderRecallsHisOwnTextThroughIMAndAnotherUserAsksTheServer() {
        val ann = TestBackend.login("13700000022", "Ann").user
        val bob = TestBackend.login("13700000023", "Bob").user
        ChatHelper.init(RuntimeEnvironment.getApplication())
        connect(ann.im_token)
        val viewModel = MessageViewModel()
        val info = ZmChatInputView.SendInfo().apply { text = "oops" }
        var sent: ChatMessage<*>? = null
        viewModel.sendTextMessage(null, info, 1, bob.uid, "", info.text, MessageCardConverter.buildRcUserInfo(ann.uid, "Ann", ""), null, null) { code, card, _, _ ->
            if (code == 1) sent = card
        }
        val card = TestBackend.await { sent }

        // Bob is not the sender: the recall goes to the server, which knows no such server and refuses.
        connect(bob.im_token)
        var refused: Pair<Boolean, Int>? = null
        viewModel.handleCardOperation(TestOwner(), card) { own, status, _, _, _ -> refused = own to status }
        assertEquals(false to 3, TestBackend.await { refused })

        connect(ann.im_token)
        var recalled: Triple<Boolean, Int, ChatMessage<*>?>? = null
        viewModel.handleCardOperation(TestOwner(), card) { own, status, notice, _, _ -> recalled = Triple(own, status, notice) }
        val (own, status, notice) = TestBackend.await { recalled }
        assertEquals(true to 1, own to status)
        assertTrue(notice is RecallNtfCard)

        connect(bob.im_token)
        var page: List<ChatMessage<*>>? = null
        ImApi.getHistoryMessages(1, ann.uid, "") { list, _, _, ok -> if (ok) page = list }
        assertTrue(TestBackend.await { page }.single { it.messageUid == card.messageUid }.rcMessage.content is RecallNotificationMessage)
    }
}
