/*
 * Shows a short toast for a server-channel lookup result, and holds the Context weakly so that
 * nothing is shown once the context is gone. Nothing is shown unless the server is joined. A
 * channel that is present but not joined, and a channel that is absent, each get a different
 * message.
 */
package com.obdario.sj.chat.binder

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.bean.server.ServerChannelBasic
import java.lang.ref.WeakReference

class ChannelJoinObserver(private val reference: WeakReference<Context>) : Observer<ServerChannelBasic> {

    override fun onChanged(t: ServerChannelBasic) {
        t?.let {
            if (it.isJoinedServer) {
                val channel = it.channel
                if (channel != null) {
                    if (!channel.isJoinedChannel) {
                        reference.get()?.let { ctx ->
                            Toast.makeText(
                                ctx,
                                R.string.channel_cannot_jump,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // Leaves the let block so the missing-channel toast is skipped whenever a
                    // channel object exists.
                    return@let
                }

                reference.get()?.let { ctx ->
                    Toast.makeText(
                        ctx,
                        R.string.channel_already_delelte,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
