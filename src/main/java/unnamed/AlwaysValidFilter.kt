/*
 * A two-argument predicate that accepts every type and string given to it.
 */
package unnamed

internal object AlwaysValidFilter : (Int, String) -> Boolean {
    override fun invoke(type: Int, value: String): Boolean = true
}
