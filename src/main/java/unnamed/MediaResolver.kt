/*
 * Resolves nothing: resolve returns null for every key.
 */
package unnamed

object MediaResolver {
    @JvmStatic
    fun resolve(key: ResolveKey): ResolvedItem? = null
}
