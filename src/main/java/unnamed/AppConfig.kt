package unnamed

/** Feature switches of this build. */
object AppConfig {
    /** Push payloads (appData, rc) are passed on from the launch intent. */
    @JvmStatic
    fun isPushEnabled() = true
}
