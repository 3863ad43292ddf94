package com.obdario.sj.data

import com.google.gson.JsonParser
import com.obdario.sj.bean.server.ChannelTypeAndUser
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.widget.ZmChatInputView
import io.rong.imlib.model.MentionedInfo
import org.junit.After
import org.junit.Assert.assertEquals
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
            viewModel.sendTextMessage(channel, info, 3, "server-2", "channel-2", info.text, me, null, null) { code, card, _, _ ->
                if (code == 1) sent = card
            }
            return TestBackend.await { sent }
        }
        send(null, "hi @Bob", MentionSpan(2, bob.uid, "Bob", null))
        // In a channel open to some members only, "everyone" means those members.
        send(ChannelTypeAndUser("server-2", "channel-2", "role", arrayListOf(bob.uid, "u9")), "hi all", MentionSpan(1, "all", "全体成员", null))

        connect(bob.im_token)
        var page: List<ChatMessage<*>>? = null
        ImApi.getHistoryMessages(3, "server-2", "channel-2") { list, _, _, ok -> if (ok) page = list }
        val texts = TestBackend.await { page }.map { (it as TextCard).messageContent!! }.sortedBy { it.content }
        assertEquals(listOf("hi @Bob", "hi all"), texts.map { it.content })
        assertEquals(MentionedInfo.MentionedType.PART, texts[0].mentionedInfo.type)
        assertEquals(listOf(bob.uid), texts[0].mentionedInfo.mentionedUserIdList)
        assertEquals("Ann提到了你", texts[0].mentionedInfo.mentionedContent)
        val mentioned = JsonParser.parseString(texts[0].extra).asJsonObject.getAsJsonArray("mentions")[0].asJsonObject
        assertEquals("Bob", mentioned.get("name").asString)
        assertEquals(listOf(bob.uid, "u9"), texts[1].mentionedInfo.mentionedUserIdList)
    }
}
