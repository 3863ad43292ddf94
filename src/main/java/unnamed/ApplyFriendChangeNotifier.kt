package unnamed

import androidx.lifecycle.LifecycleOwner
import com.fmt.livedatabus.LiveDataBus

/**
 * A friend or friend request changed on a profile card (accepted, declined): posts the user id, so the
 * friends tab reloads its requests and friends.
 */
object ApplyFriendChangeNotifier {
    private val bus get() = LiveDataBus.with<String>("zm_apply_friend_change")

    @JvmStatic
    fun onFriendChanged(userId: String) = bus.postValue(userId)

    @JvmStatic
    fun observe(owner: LifecycleOwner, observer: (Any?) -> Unit) = bus.observe(owner) { observer(it) }
}
