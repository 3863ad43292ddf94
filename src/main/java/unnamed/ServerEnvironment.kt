package unnamed

/** The server environment of this build; the base URL itself is chosen in MainApplication.initConfig. */
object ServerEnvironment {
    val name = "online"

    override fun toString() = name
}
