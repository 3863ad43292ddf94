package unnamed

import com.obdario.sj.repository.RemoteControlRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The server's app switches, fetched again after each launch and login. */
object AppConfigHolder {
    @JvmField
    val instance = this

    /** The most seats a voice channel's user limit may be set to. */
    val maxMemberCount = 20

    @Volatile
    private var createServerHidden = false

    /** At start-up (RCInitializer): the first fetch of the switches. */
    fun init() = refresh()

    fun refresh() {
        GlobalScope.launch(Dispatchers.IO) {
            createServerHidden = runCatching { RemoteControlRepository.hideConfig() }.getOrDefault(createServerHidden)
        }
    }

    /** api/config/hide_create: whether creating a server is hidden. */
    fun isCreateServerHidden() = createServerHidden
}
