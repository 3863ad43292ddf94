/*
 * True when any of the given items is present; with no items given the answer is false.
 */
package unnamed

fun <T> Collection<T>.containsAny(vararg items: T): Boolean = items.any { it in this }

fun <K> Map<K, *>.containsAny(vararg keys: K): Boolean = keys.any { it in this }

object ListUtils {
    @JvmStatic
    fun <T> containsAny(list: Collection<T>, vararg items: T): Boolean = list.containsAny(*items)
}
