package unnamed

/** A fragment that handles back itself; true when it did. */
interface BackPressable {
    fun onBackPressed(): Boolean
}
