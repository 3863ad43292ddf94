package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.server.channel.entity.ChannelNavBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens a server picked in the sidebar on the channel last visited there, else its default channel, else its
 * first text channel. A server not loaded yet is loaded from the backend first.
 */
object ChannelLauncher {
    fun open(fragment: Fragment, owner: LifecycleOwner, serverId: String) {
        owner.lifecycleScope.launch {
            val home = ServerRepositoryManager.getOrCreateRepository(serverId).home
            if (withContext(Dispatchers.IO) { home.loadChannels() }.isNullOrEmpty()) home.loadServer()
            val channels = withContext(Dispatchers.IO) { home.loadChannels() } ?: return@launch
            val channel = pick(serverId, channels) ?: return@launch
            // The user may have picked another server meanwhile.
            if (ServerLocalCache.getCurrentServerId() != serverId || !fragment.isAdded) return@launch
            NavigationEvents.Companion.postChannel(
                ChannelNavBean(serverId, channel.channel_group_id, channel.channel_id, false, channelType = channel.channel_type)
                    .apply { extraData = channel }
            )
        }
    }

    private fun pick(serverId: String, channels: List<ChannelBean>): ChannelBean? {
        val opened = channels.filter { it.isTextChannel || it.isPostChannel }
        val last = ServerLocalCache.getChannel(serverId)
        return opened.firstOrNull { it.channel_id == last }
            ?: opened.firstOrNull { it.isDefaultChannel }
            ?: opened.firstOrNull { it.isTextChannel }
    }
}
