// Stand-in for SimpleAST's parser (com.discord.simpleast, not served by a registry): a list of rules, each a
// regular expression anchored at the current position; at each position the first rule whose pattern matches there
// makes a node (and the state after it), and parsing goes on after the match. The app's rules (unnamed/ChatMarkdownRules)
// end with a text rule, so every position is taken by some rule.
package com.discord.simpleast.core.parser

import java.util.regex.Matcher
import java.util.regex.Pattern

open class Parser<R, T, S> {

    /** One rule: its pattern and what it makes of a match. */
    abstract class Rule<R, T, S>(val pattern: Pattern) {
        /** The match of the pattern at the start of source, or null. */
        open fun match(source: CharSequence, state: S): Matcher? {
            val matcher = pattern.matcher(source)
            return if (matcher.lookingAt()) matcher else null
        }

        abstract fun parse(matcher: Matcher, parser: Parser<R, in T, S>, state: S): ParseSpec<R, S>
    }

    /** A rule's result: the node it made and the state the next rule starts from. */
    open class ParseSpec<R, S>(val root: Any?, val state: S)

    private val rules = ArrayList<Rule<R, out T, S>>()

    fun addRule(rule: Rule<R, out T, S>): Parser<R, T, S> {
        rules.add(rule)
        return this
    }

    fun addRules(vararg rules: Rule<R, out T, S>): Parser<R, T, S> {
        rules.forEach { addRule(it) }
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun parse(source: CharSequence?, initialState: S): MutableList<T> {
        val nodes = ArrayList<T>()
        var rest: CharSequence = source ?: ""
        var state = initialState
        while (rest.isNotEmpty()) {
            var matched = false
            for (rule in rules) {
                val matcher = rule.match(rest, state) ?: continue
                if (matcher.end() == 0) continue
                val spec = (rule as Rule<R, T, S>).parse(matcher, this, state)
                spec.root?.let { nodes.add(it as T) }
                state = spec.state
                rest = rest.subSequence(matcher.end(), rest.length)
                matched = true
                break
            }
            if (!matched) throw ParseException("no rule matches", rest)
        }
        return nodes
    }

    class ParseException(message: String, val source: CharSequence) : RuntimeException("$message: $source")
}
