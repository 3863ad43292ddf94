/*
 * Renders message text and reaction rows in Robolectric and inspects the resulting spans and
 * views. buildSpan is driven with a ThemeConfig whose label formatter and preview callback are
 * overridden, so the test can see both what the mention codes turn into and which mention a click
 * reports. ReactionLayout is checked twice: as a reaction row built from a name-or-key count map,
 * and as a role row filled from a SendRoleCard. Each test reads the application as its context,
 * and AppContextHolder is set before each one.
 */
package com.obdario.sj.chat

import android.app.Application
import android.text.style.BackgroundColorSpan
import com.obdario.sj.bean.robot.bean.RoleItem
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.im.entity.RoleConfig
import com.obdario.sj.im.entity.SendRoleCard
import com.obdario.sj.widget.ReactionItemView
import com.obdario.sj.widget.ReactionLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppContextHolder
import unnamed.CenteredDrawableSpan
import unnamed.ClickableSpanCompat
import unnamed.EmojiHelper
import unnamed.ThemeConfig
import unnamed.buildSpan

/** How a message's text is shown: mention codes, emoji names and links become spans; the reaction row's chips. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageTextRenderTest {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppContextHolder.init(RuntimeEnvironment.getApplication())

    @Test
    fun mentionsEmojiAndLinksBecomeSpans() {
        val clicked = ArrayList<String>()
        val theme = object : ThemeConfig(context) {
            // Type 1 becomes "所有人" and any other type becomes "名" followed by the id; the expected
            // text below is built from these two cases.
            override fun getTargetLabelFormatter(): (Int, String) -> String = { type, id -> if (type == 1) "所有人" else "名$id" }
            // Records each preview as "type:id" so the click below can be checked.
            override fun getOnPreview(): (Int, String) -> Unit = { type, id -> clicked.add("$type:$id") }
        }
        // The input holds a user mention, a known emoji name, a bracketed word that is not an
        // emoji, an all mention and a link.
        val text = buildSpan("<@u!42> 看 [微笑][不是表情] <@a!> https://example.com/p?q=1 好", theme)

        // "<@u!42>" becomes "@名42" (a type other than 1, id 42) and "<@a!>" becomes "@所有人" (type
        // 1); emoji names and the link keep their text.
        assertEquals("@名42 看 [微笑][不是表情] @所有人 https://example.com/p?q=1 好", text.toString())
        val mention = text.getSpans(0, text.length, ClickableSpanCompat::class.java)
        // Three clickable spans over a text that has two mention codes and one link.
        assertEquals(3, mention.size)
        mention.first().onClick(android.view.View(context))
        // The first span returned is the user mention: clicking it reports type 2 and id 42.
        assertEquals(listOf("2:42"), clicked)
        // Only the known emoji's name gets an image; an unknown bracketed word stays text.
        val images = text.getSpans(0, text.length, CenteredDrawableSpan::class.java)
        assertEquals(1, images.size)
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(images[0]), text.getSpanEnd(images[0])).toString())
        assertTrue(text.getSpans(0, text.length, BackgroundColorSpan::class.java).isNotEmpty())
    }

    @Test
    fun reactionRowShowsKnownEmojiWithCounts() {
        val layout = ReactionLayout(context)
        // The key the reaction row uses for "点赞"; clicks and selection are both expressed in keys.
        val key = EmojiHelper.nameToKey("点赞")
        val tapped = ArrayList<String>()
        // By name or key; a zero count and an unknown emoji show no chip.
        layout.setReactions(linkedMapOf("点赞" to "2", EmojiHelper.nameToKey("鼓掌") to "0", "emoji_99" to "5")) { k, _ -> tapped.add(k) }
        // Chips live in the layout's first child, not directly in the layout.
        val flexbox = layout.getChildAt(0) as android.view.ViewGroup
        assertEquals(1, flexbox.childCount)
        val chip = flexbox.getChildAt(0) as ReactionItemView
        chip.performClick()
        // The reaction was given by its name, yet the tap hands back its key.
        assertEquals(listOf(key), tapped)
        layout.setReactionSelected(listOf(key))
        // Selection is passed as a list of keys and shows on the chip as its activated state.
        assertTrue(chip.isActivated)
    }

    @Test
    fun roleRowKeepsItsAddButtonLast() {
        // A role card whose role config lists one role per given name.
        fun card(vararg names: String) = SendRoleCard(null).apply {
            contentExtra = MessageContentExtra(file = null, referMsg = null,
                role_config = RoleConfig("c1", "", "", names.map { RoleItem(it, null, 1, 0, null) }))
        }
        // The add button is switched on before any roles are filled in.
        val layout = ReactionLayout(context).apply { showAddButton = true }
        val flexbox = layout.getChildAt(0) as android.view.ViewGroup
        layout.populateRoles(card("点赞", "鼓掌"), null)
        assertEquals(listOf(true, true, false), (0 until flexbox.childCount).map { flexbox.getChildAt(it) is ReactionItemView })
        // A card with no roles still offers the add button.
        layout.populateRoles(card(), null)
        // Filling again replaces the earlier chips: the single child left is the add button.
        assertEquals(1, flexbox.childCount)
    }
}
