package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.chat.entity.ChatNavBean

/** The chat page's events: the panel shown (2 is the centre, where the chat is), and the channel or chat picked. */
object ChatObserveLiveHelper {
    @JvmStatic
    fun observePageState(owner: Fragment, observer: Observer<Int>) =
        NavigationEvents.Companion.observeCurrentSelectPanel(owner, observer)

    @JvmStatic
    fun observeChannel(owner: Fragment, observer: Observer<ChannelNavBean>) =
        NavigationEvents.Companion.observeChannel(owner, observer)

    @JvmStatic
    fun observeChat(owner: Fragment, observer: Observer<ChatNavBean>) =
        NavigationEvents.Companion.observeChat(owner, observer)
}
