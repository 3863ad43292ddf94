/*
 * Static array helpers: one allocates an array with another array's runtime element type, the
 * other checks an end index against a size.
 */
package unnamed

object ArrayUtils {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> newArray(reference: Array<T>, size: Int): Array<T> {
        return java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>
    }

    @JvmStatic
    fun checkToIndex(
        toIndex: Int,
        size: Int
    ) {
        // A toIndex equal to size passes; only a larger one throws.
        if (toIndex > size)
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }

}
