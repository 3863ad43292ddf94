/*
 * Orders nullable Comparable values with null first: compareNullsFirst does it directly, returning
 * 0 for identical references, and getNullsFirstComparator wraps the standard nullsFirst natural
 * order.
 */
package unnamed

object ComparatorUtils {
    @JvmStatic
    fun <T : Comparable<*>?> compareNullsFirst(c1: T?, c2: T?): Int {
        if (c1 === c2) {
            return 0
        }
        if (c1 == null) {
            return -1
        }
        return if (c2 == null) {
            1
        } else (c1 as Comparable<T>?)!!.compareTo(c2)
    }

    @JvmStatic
    fun <T : Comparable<T>?> getNullsFirstComparator(): Comparator<T> {
        return nullsFirst(naturalOrder<Comparable<Any>>()) as Comparator<T>
    }
}
