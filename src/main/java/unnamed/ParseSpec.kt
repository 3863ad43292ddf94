package unnamed

import com.discord.simpleast.core.parser.Parser
import java.util.regex.Pattern

/** A rule's result: the node it made of the match and the parser state after it. */
class ParseSpec<T, S>(node: Any?, state: S) : Parser.ParseSpec<T, S>(node, state)

/** A rule of the message parser: a pattern anchored at the current position and what it makes of a match. */
abstract class MatchRule<T, N, S>(pattern: Pattern) : Parser.Rule<T, N, S>(pattern) {
    abstract override fun parse(matcher: java.util.regex.Matcher, parser: Parser<T, in N, S>, state: S): ParseSpec<T, S>
}

/** The message parser keeps no state between rules; one value stands for it. */
class ParseState private constructor() {
    companion object {
        private val INITIAL = ParseState()

        @JvmStatic
        fun initial() = INITIAL
    }
}
