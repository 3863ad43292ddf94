/*
 * When thumbnail data arrives, sets the video message's thumbnail from the map's "url" entry. It
 * then asks the binder to post the card as sticky for the stored channel, target, uid and
 * position.
 */
package unnamed

import android.net.Uri
import androidx.lifecycle.Observer
import com.obdario.sj.im.entity.BaseCard
import io.rong.message.SightMessage

class SightThumbObserver(
    private val sightMessage: SightMessage,
    private val channelId: String,
    private val targetId: String,
    private val messageUid: String,
    private val binder: ChatItemBinder,
    private val chatMessage: ChatMessage,
    private val position: Int
) : Observer<Map<String, String>> {

    override fun onChanged(it: Map<String, String>?) {
        sightMessage.setThumbUri(Uri.parse(it?.get("url")))
        // chatMessage must be a BaseCard, or the cast throws ClassCastException.
        binder.postStickyMessage(channelId,targetId, messageUid, position, chatMessage as BaseCard)
    }
}
