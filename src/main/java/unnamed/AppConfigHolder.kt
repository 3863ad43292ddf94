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

    /** api/config/cloud: the app's cloud settings (e.g. the link patterns that get cards). */
    @Volatile
    private var config: com.google.gson.JsonObject? = null

    fun getConfig(): com.google.gson.JsonObject? = config

    /** At start-up (RCInitializer): the first fetch of the switches. */
    fun init() = refresh()

    fun refresh() {
        GlobalScope.launch(Dispatchers.IO) {
            createServerHidden = runCatching { RemoteControlRepository.hideConfig() }.getOrDefault(createServerHidden)
        }
        ConfigRepository.refresh()
        GlobalScope.launch(Dispatchers.IO) {
            RemoteControlRepository.getRemoteControlConfig("", "").data?.let { config = it }
        }
    }

    /** api/config/hide_create: whether creating a server is hidden. */
    fun isCreateServerHidden() = createServerHidden
}
