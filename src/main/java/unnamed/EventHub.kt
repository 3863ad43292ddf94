package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus
import io.rong.imlib.RongIMClient

/** MessageStore's chat events, observed under the name the system-message page uses. */
object EventHub {
    object EventBus {
        /** The IM client's connection status as it is now, then each change. */
        fun observeConnection(owner: LifecycleOwner, observer: Observer<RongIMClient.ConnectionStatusListener.ConnectionStatus?>) {
            LiveDataBus.with<RongIMClient.ConnectionStatusListener.ConnectionStatus?>(MessageStore.CONNECTION).observe(owner, observer)
            observer.onChanged(RongIMClient.getInstance().currentConnectionStatus)
        }

        fun observeChatMessage(observer: Observer<ChatMessageEvent?>) =
            LiveDataBus.with<ChatMessageEvent?>(MessageStore.RECEIVED).observeForever(observer)
    }
}
