/*
 * Returns the text, with null treated as empty, as a SpannableString that has one colour span per
 * case-insensitive keyword match. A null or empty keyword leaves the text uncoloured.
 */
package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** Colours every occurrence of a keyword in a text (case ignored). */
object HighlightUtils {
    @JvmStatic
    fun highlight(text: String?, keyword: String?, color: Int): CharSequence {
        val result = SpannableString(text.orEmpty())
        if (keyword.isNullOrEmpty()) return result
        var start = result.indexOf(keyword, 0, true)
        while (start >= 0) {
            result.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching resumes after the match, so matches never overlap: in "aaa", "aa" colours
            // only the first two.
            start = result.indexOf(keyword, start + keyword.length, true)
        }
        return result
    }
}
