package unnamed

/** The splash's name for the app config. */
object ConfigManager {
    fun refresh() = AppConfigHolder.refresh()
}
