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

    fun setListener(listener: ChatActionListener) {
        actionListener = listener
    }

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
         * Kept in the companion, so every instance shares one listener. setListener replaces it,
         * and the notify calls do nothing until one is set.
         */
        private var actionListener: ChatActionListener? = null

        /**
         * Synchronized lazy builds a single instance on first access.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaPreviewController()
        }
    }

}
