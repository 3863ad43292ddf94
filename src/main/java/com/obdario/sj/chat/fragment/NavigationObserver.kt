/*
 * Reacts to channel navigation updates. It logs each one and applies the navigation for text
 * channels. When a message uid is given, it waits a second on the main thread, then scrolls the
 * fragment's list to each card whose message uid matches.
 */
package com.obdario.sj.chat.fragment

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.im.entity.BaseCard
import com.obdario.sj.server.channel.entity.ChannelNavBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NavigationObserver(private val fragment: ChatListNativeFragment) : Observer<ChannelNavBean> {
    override fun onChanged(channel: ChannelNavBean?) {
        fragment.getLogger().log("ChatObserveLiveHelper", "channel: ${channel?.toString()}")

        if (channel?.isNavTextChannel == true) {
            fragment.applyChannelNav(channel)
        }

        channel?.msgUid?.let { targetUid ->
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // The search uses the adapter's items as they are after one second, so a target
                // not loaded by then is never scrolled to.
                delay(1000)
                val messages = fragment.getAdapter().getItems()
                // The loop does not stop at the first hit, so duplicate uids each trigger a
                // scroll, in index order.
                messages.forEachIndexed { index, item ->
                    if (item is BaseCard && targetUid == item.messageUid) {
                        Log.d("ChatListNativeFragment", "scrollToPosition: $index $targetUid ${item.message?.content}")
                        fragment.scrollToPosition2(index)
                    }
                }
            }
        }
    }
}
