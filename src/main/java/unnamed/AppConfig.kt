package unnamed

/** Feature switches of this build. */
object AppConfig {
    /** Push payloads (appData, rc) are passed on from the launch intent. */
    @JvmStatic
    fun isPushEnabled() = true

    /** Chat notifications go to the app's own channel, not the vendors' "high_system" one. */
    @JvmStatic
    fun useHighSystemChannel() = false
}
