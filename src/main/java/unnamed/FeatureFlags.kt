package unnamed

/** Product switches: all of the app's parts are on, nothing is hidden. */
object FeatureFlags {
    /** Voice channels get the voice-filter channel after creating a server. */
    @JvmStatic
    fun isVoiceFilterEnabled(): Boolean = false

    /** Hides the voice-room permission switches of a role. */
    @JvmStatic
    fun isExtendedAuthHidden(): Boolean = false

    /** Hides voice channel types when adding a channel. */
    @JvmStatic
    fun isVoiceDisabled(): Boolean = false
}
