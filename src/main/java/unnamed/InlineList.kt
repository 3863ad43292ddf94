/*
 * Holds zero, one or many values in one Any? slot: null for none, the value itself for one, and an
 * ArrayList once a second value is added.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.util.ArrayList
import kotlinx.coroutines.ASSERTIONS_ENABLED

internal object InlineList {
    fun ofInlineList(single: Any? = null): Any? = single

    fun addToInlineList(content: Any?, element: Any?): Any? {
        // A List element would be mistaken for the many-values form, so it is rejected when
        // assertions are enabled.
        if (ASSERTIONS_ENABLED && element is List<*>) throw AssertionError()
        return when (content) {
            null -> ofInlineList(element)
            is ArrayList<*> -> {
                (content as ArrayList<Any?>).add(element)
                ofInlineList(content)
            }
            else -> ofInlineList(ArrayList<Any?>(4).apply {
                add(content)
                add(element)
            })
        }
    }
}
