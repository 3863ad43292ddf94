package unnamed

/** The server environment of this build; the base URL itself is chosen in MainApplication.initConfig. */
object Environment2 {
    val name = "online"

    override fun toString() = name
}
