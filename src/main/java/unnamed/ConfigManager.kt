package unnamed

/** The splash's name for the app config. */
object ConfigManager {
    fun refresh() = AppConfigHolder.refresh()

    /** Role cards take the message menu only in this debug switch, which the release keeps off. */
    const val isRoleDebug = false
}
