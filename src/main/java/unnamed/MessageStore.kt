package unnamed

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus
import io.rong.imlib.RongIMClient

/**
 * The chat event hub: IMCallBackManager posts what the IM client reports, the chat screens observe
 * it through ImEventBus. Each kind of event has its own LiveDataBus key.
 */
object MessageStore {
    const val RECEIVED = "com.obdario.sj.im.MessageStore.RECEIVED"
    const val RECALLED = "com.obdario.sj.im.MessageStore.RECALLED"
    const val EXPANSION = "com.obdario.sj.im.MessageStore.EXPANSION"
    const val CONNECTION = "com.obdario.sj.im.MessageStore.CONNECTION"
    const val READ = "com.obdario.sj.im.MessageStore.READ"
    const val SENT = "com.obdario.sj.im.MessageStore.SENT"

    @JvmField
    val eventBus = EventBus

    /** Each event reaches the observers, in order (a LiveData post would keep only the last of a burst). */
    private fun send(key: String, event: Any) {
        val channel = LiveDataBus.with<Any>(key)
        if (Looper.myLooper() == Looper.getMainLooper()) channel.setValue(event)
        else HandlerManager.mainHandler.post { channel.setValue(event) }
    }

    object EventBus {
        /** A message received (or inserted) in a conversation. */
        fun dispatch(event: ChatMessageEvent) = send(RECEIVED, event)

        /** A message recalled. */
        fun post(event: ChatMessageEvent) = send(RECALLED, event)

        /** Any other event, on the key of its kind. */
        fun emit(event: Any) = send(
            when (event) {
                is ChatMessageEvent -> RECEIVED
                is ExpansionEvent -> EXPANSION
                is ReadStatusEvent -> READ
                is RongIMClient.ConnectionStatusListener.ConnectionStatus -> CONNECTION
                else -> event.javaClass.name
            }, event
        )

        @JvmStatic
        fun addObserver(observer: Observer<ChatMessageEvent>) = LiveDataBus.with<ChatMessageEvent>(RECEIVED).observeForever(observer)
    }

    /** A card just sent from a share or invite screen, for an open chat list to show. */
    fun post(card: ChatMessage<*>?) {
        if (card != null) send(SENT, card)
    }

    fun onMessageSent(card: ChatMessage<*>?) = post(card)
}

/** The observing side of MessageStore's events. */
object ImEventBus {
    fun observeReceived(observer: Observer<ChatMessageEvent>) = MessageStore.EventBus.addObserver(observer)

    fun observeDeleted(observer: Observer<ChatMessageEvent>) =
        LiveDataBus.with<ChatMessageEvent>(MessageStore.RECALLED).observeForever(observer)

    fun observeExpansion(observer: Observer<ExpansionEvent>) =
        LiveDataBus.with<ExpansionEvent>(MessageStore.EXPANSION).observeForever(observer)

    fun observeConnection(owner: LifecycleOwner, observer: Observer<RongIMClient.ConnectionStatusListener.ConnectionStatus>) =
        LiveDataBus.with<RongIMClient.ConnectionStatusListener.ConnectionStatus>(MessageStore.CONNECTION).observe(owner, observer)

    fun observeSent(observer: Observer<ChatMessage<*>>) = LiveDataBus.with<ChatMessage<*>>(MessageStore.SENT).observeForever(observer)
}
