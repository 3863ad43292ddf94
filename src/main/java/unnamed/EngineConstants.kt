package unnamed

/** Constants of the voice engine: the LiveCloud app id, RtcManager's join states, audio profile per scene type. */
object EngineConstants {
    const val appId = "YOUR_QHVC_APP_ID"
    /** The app's key and channel at the vendor (its console gives them); requests to its servers carry them. */
    const val appKey = "YOUR_QHVC_APP_KEY"
    const val channelId = "YOUR_QHVC_CHANNEL_ID"

    const val STATE_IDLE = 0
    const val STATE_JOINING = 1
    const val STATE_JOINED = 2

    /** Indexed by RtcManager's sceneType (0..4); every scene uses the engine's default audio profile. */
    @JvmField
    val PROFILES = intArrayOf(0, 0, 0, 0, 0)
}
