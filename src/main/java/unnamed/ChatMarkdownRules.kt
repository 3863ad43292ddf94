package unnamed

import com.discord.simpleast.core.parser.Parser
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The rules of the text the app sends: control codes of mentions ("<@u!id>" a user, "<@i!id>" a role, "<@c!id>" a
 * channel, "<@a!>" everyone), emoji names in brackets ("[微笑]"), links, and plain text in between.
 */
object ChatMarkdownRules {
    private val CONTROL_CODE = Pattern.compile("<@([aciu]!)([^>\\s]*)>")
    private val EMOJI = Pattern.compile("\\[([^\\[\\]\\s]{1,12})]")
    private val LINK = Pattern.compile("https?://[^\\s<>\\[\\]\"]+", Pattern.CASE_INSENSITIVE)
    private val TEXT = Pattern.compile("[\\s\\S][^<\\[hH]*")

    private class EmojiRule<T : RenderContext> : MatchRule<T, SpanNode<T>, ParseState>(EMOJI) {
        override fun parse(matcher: Matcher, parser: Parser<T, in SpanNode<T>, ParseState>, state: ParseState): ParseSpec<T, ParseState> {
            val name = matcher.group(1) ?: ""
            // A bracketed word that is no emoji's name stays text.
            val node: SpanNode<T> = if (EmojiHelper.instance.isEmojiName(name)) EmojiNode.create(name) else TextNode(matcher.group())
            return ParseSpec(node, state)
        }
    }

    private class LinkRule<T : RenderContext> : MatchRule<T, SpanNode<T>, ParseState>(LINK) {
        override fun parse(matcher: Matcher, parser: Parser<T, in SpanNode<T>, ParseState>, state: ParseState) =
            ParseSpec<T, ParseState>(UriSpan<T>(matcher.group()), state)
    }

    private class TextRule<T : RenderContext> : MatchRule<T, SpanNode<T>, ParseState>(TEXT) {
        override fun parse(matcher: Matcher, parser: Parser<T, in SpanNode<T>, ParseState>, state: ParseState) =
            ParseSpec<T, ParseState>(TextNode<T>(matcher.group()), state)
    }

    @JvmStatic
    fun <T : RenderContext> createParser(): Parser<T, SpanNode<T>, ParseState> =
        Parser<T, SpanNode<T>, ParseState>()
            .addRule(ControlCodeRule<T, ParseState>(CONTROL_CODE))
            .addRule(EmojiRule())
            .addRule(LinkRule())
            .addRule(TextRule())
}

/** Parses a text with the chat rules and appends each node to a span builder (emoji as images, mentions, links). */
object SpannableRenderer {
    @JvmStatic
    fun <T : RenderContext> render(text: String?, parser: Parser<T, SpanNode<T>, ParseState>, renderContext: T, state: ParseState): SpanBuilder {
        val builder = SpanBuilder()
        parser.parse(text, state).forEach { it.render(builder, renderContext) }
        return builder
    }
}

/** The rendered text of a message under a theme (the message rows' renderer). */
fun buildSpan(text: String?, config: ThemeConfig): SpanBuilder =
    SpannableRenderer.render(text, ChatMarkdownRules.createParser(), config, ParseState.initial())

/** Rendered texts by a row's key (message, holder, state and text), so that a row rebound the same way reuses its spans. */
class TextSpanBuilder {
    private val cache = object : LinkedHashMap<String, SpanBuilder>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, SpanBuilder>?) = size > 100
    }

    fun build(text: String): SpanBuilder? = cache[text]

    fun store(text: String, span: SpanBuilder) {
        cache[text] = span
    }
}

/** The chat parser, as the cards that render mention lists ask for it. */
class ParserFactory private constructor() {
    fun create() = ChatMarkdownRules.createParser<RenderContext>()

    companion object {
        @JvmStatic
        val instance = ParserFactory()
    }
}

/** The parser's starting state. */
class SpanConfigFactory private constructor() {
    fun create() = ParseState.initial()

    companion object {
        @JvmStatic
        val instance = SpanConfigFactory()
    }
}

class SpanRenderer private constructor() {
    fun render(text: String?, parser: com.discord.simpleast.core.parser.Parser<RenderContext, SpanNode<RenderContext>, ParseState>,
               renderContext: RenderContext, state: ParseState) = SpannableRenderer.render(text, parser, renderContext, state)

    companion object {
        @JvmStatic
        val instance = SpanRenderer()
    }
}
