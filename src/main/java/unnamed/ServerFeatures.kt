package unnamed

/** What a server's screens show of the app's parts. */
object ServerFeatures {
    /** Voice channels are hidden where voice is switched off. */
    @JvmStatic
    fun isVoiceHidden(): Boolean = FeatureFlags.isVoiceDisabled()
}
