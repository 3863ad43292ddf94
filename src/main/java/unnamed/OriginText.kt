package unnamed

import android.text.Spannable

/**
 * A span that stands for other text: what is sent in place of what it shows (a mention's "<@i!42>").
 */
interface OriginText {
    fun toPlainText(): String
}

/**
 * A span shown as a prefix and a name, such as "@Tom "; stale once the user edited the text it covers.
 */
interface PrefixText {
    fun isStale(text: Spannable): Boolean
}
