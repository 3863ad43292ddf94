/*
 * A function object that logs an insert result at error level under a fixed tag.
 */
package unnamed

object InsertResultLogger : (Boolean) -> Unit {
    fun logInsertResult(success: Boolean) {
                    android.util.Log.e("FriendsTabFragment", "insertOutgoingMessage result=" + success)
    }

    override fun invoke(p1: Boolean) {
        logInsertResult(p1)
    }
}
