/*
 * Relays chat screen events to a single listener kept in the companion object, so every caller of
 * the one lazily built instance shares it. Each call forwards through a safe call, so any event
 * raised before setListener has run is dropped silently. The alias methods only rename these
 * forwarding calls.
 */
package unnamed

import com.obdario.sj.im.data.MediaFileBean
import io.rong.imlib.model.Message

internal class MediaPreviewController private constructor() {

    fun pause() {
        actionListener?.onPause()
    }

    fun resume() {
        actionListener?.onResume()
    }

    fun notifyEvent(what: Int, targetId: String, userId: String) {
        actionListener?.onEvent(what, targetId, userId)
    }

    /**
     * Replaces any earlier listener, because there is one slot only; the last caller to register
     * receives every later event.
     */
    fun setListener(listener: ChatActionListener) {
        actionListener = listener
    }

    // The names the screens and rows use for the calls above.
    fun setHandler(listener: ChatActionListener) = setListener(listener)

    fun onBackClicked() = pause()

    fun onMemberClicked() = resume()

    /** A mention of a member was tapped: the member's profile opens (in the server targetId for a channel, type 3). */
    fun jumpTo(type: Int, targetId: String, userId: String) = notifyEvent(type, targetId, userId)

    fun handleMention(type: Int, targetId: String, userId: String) = notifyEvent(type, targetId, userId)

    fun dispatch(type: Int, targetId: String, userId: String) = notifyEvent(type, targetId, userId)

    fun openMedia(source: MediaFileBean) = notifyMediaFile(source)

    fun notifyMessage(message: Message) {
        actionListener?.onMessage(message)
    }

    fun notifyMediaFile(source: MediaFileBean) {
        actionListener?.onMediaFile(source)
    }

    fun notifyMessageUpdated(
        targetId: String,
        channelId: String,
        messageUId: String
    ) {
        actionListener?.onMessageUpdated(targetId, channelId, messageUId)
    }

    companion object {
        /**
         * Static field: it keeps a strong reference to the listener until setListener replaces it.
         */
        private var actionListener: ChatActionListener? = null

        /**
         * Renamed for Java because the property getter would otherwise be getInstance, clashing
         * with the getInstance() function below.
         */
        @get:JvmName("lazyInstance")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaPreviewController()
        }

        fun get() = instance

        fun getInstance() = instance
    }

}
