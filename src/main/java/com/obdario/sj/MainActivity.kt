package com.obdario.sj

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.base.BackDisposeActivity
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ChatSession
import unnamed.NavigationEvents
import unnamed.ServerRepositoryManager
import unnamed.UserStatusRefresher

/**
 * The main screen: the tab pages in R.id.zm_nav_host and the bottom navigation, which takes Back first (a
 * BackDisposeActivity). Other screens open it on a server or a channel through the companion.
 */
class MainActivity : BackDisposeActivity() {
    /** Friends', chat partners' and members' online states, merged as they change. */
    private val statusRefresher = UserStatusRefresher(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navigate(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        navigate(intent)
    }

    /** The server, or the channel, that the opener asked for; or the conversation of a push notification's click. */
    private fun navigate(intent: Intent) {
        val push = intent.data?.takeIf { it.scheme == "rong" && it.pathSegments.firstOrNull() == "conversation" }
        if (push != null || intent.hasExtra(EXTRA_SERVER_ID)) ChatSession.prepare() // shown on the servers tab
        when (push?.lastPathSegment) {
            "private" -> NavigationEvents.Companion.postChat(ChatNavBean(push.getQueryParameter("sender_uid"), push.getQueryParameter("title"), true))
            "group" -> push.getQueryParameter("server_id")?.let {
                NavigationEvents.Companion.postChannel(ChannelNavBean(it, push.getQueryParameter("group_id"),
                    push.getQueryParameter("channel_id"), true, push.getQueryParameter("msgUid")))
            }
        }
        val serverId = intent.getStringExtra(EXTRA_SERVER_ID) ?: return
        val channelId = intent.getStringExtra(EXTRA_CHANNEL_ID)
        if (channelId == null) {
            NavigationEvents.Companion.postServerById(serverId)
        } else lifecycleScope.launch {
            // The chat screen shows the channel by its data (its name); a server just made or joined is loaded first.
            val home = ServerRepositoryManager.getOrCreateRepository(serverId).home
            val channel = withContext(Dispatchers.IO) { home.loadChannel(channelId) ?: home.loadServer().let { home.loadChannel(channelId) } }
            NavigationEvents.Companion.postChannel(
                ChannelNavBean(serverId, intent.getStringExtra(EXTRA_GROUP_ID), channelId, true,
                    channelType = intent.getIntExtra(EXTRA_CHANNEL_TYPE, 1)).apply { extraData = channel }
            )
        }
    }

    /** A lost session (log out, an invalid token) goes back to the start screen, which asks for a login. */
    override fun onWebAuthChanged(event: String?) {
        if (event == "zm_web_auth_invalid" && !isFinishing) {
            startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        super.onWebAuthChanged(event)
    }

    /** The floating voice bubble, when it may not draw over other apps. */
    fun addView(view: View) = findViewById<ViewGroup>(R.id.main_root).addView(view)

    fun removeView(view: View) = findViewById<ViewGroup>(R.id.main_root).removeView(view)

    companion object {
        private const val EXTRA_SERVER_ID = "server_id"
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_CHANNEL_ID = "channel_id"
        private const val EXTRA_CHANNEL_TYPE = "channel_type"

        @JvmStatic
        fun start(context: Context) = start(context, null)

        @JvmStatic
        fun start(context: Context, serverId: String?) = open(context, serverId, null, null, 1)

        @JvmStatic
        fun launch(context: Context, serverId: String) = start(context, serverId)

        @JvmStatic
        fun startNavigateToServer(context: Context?, serverId: String) {
            if (context != null) start(context, serverId)
        }

        @JvmStatic
        @JvmOverloads
        fun startNavigateToChannel(context: Context, serverId: String, groupId: String?, channelId: String?, channelType: Int = 1) =
            open(context, serverId, groupId, channelId, channelType)

        @JvmStatic
        fun openChannel(context: Context, serverId: String, groupId: String?, channelId: String?, channelType: Int) =
            open(context, serverId, groupId, channelId, channelType)

        @JvmStatic
        fun startFinishCreateServer(context: Context, serverId: String, groupId: String, defaultChannelId: String) =
            open(context, serverId, groupId, defaultChannelId, 1)

        private fun open(context: Context, serverId: String?, groupId: String?, channelId: String?, channelType: Int) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(EXTRA_SERVER_ID, serverId)
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_CHANNEL_ID, channelId)
                putExtra(EXTRA_CHANNEL_TYPE, channelType)
            })
        }
    }
}
