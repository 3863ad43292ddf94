package unnamed

/** An entry of the mention list's index column: its letter and the list position it scrolls to. */
data class MentionIndexItem(val position: Int, val text: String) {
    val name: String get() = text
}
