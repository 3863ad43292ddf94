package unnamed

/** Checks on texts shown in titles. */
object TextChecks {
    /** Non-null and not empty. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
