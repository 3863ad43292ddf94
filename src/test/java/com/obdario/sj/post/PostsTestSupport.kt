package com.obdario.sj.post

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.tabs.TabsTestSupport
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import unnamed.AppContextHolder
import unnamed.WeiboShareHelper
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the post tests share: a server with a post channel, posts written over HTTP, a picked picture. */
object PostsTestSupport {
    /** What MainApplication and its SDK initializers set up that these screens use. */
    fun appStart() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        // Activities hand every result to the Weibo share helper.
        WeiboShareHelper.INSTANCE.init(RuntimeEnvironment.getApplication())
    }

    class Board(val serverId: String, val channel: ChannelBean) {
        val channelId get() = channel.channel_id

        /** As the channel panel opens a post channel (PostChannelProvider). */
        fun nav() = ChannelNavBean(serverId, channel.channel_group_id, channel.channel_id, true, channelType = 3)
            .apply { extraData = channel }
    }

    /** The user of [token] creates a server [title] with the post channel "board". */
    fun board(token: String, title: String): Board {
        val serverId = TabsTestSupport.post("api/server/create", token, "title" to title)["server_id"].asString
        val group = TabsTestSupport.post("api/server/channel_group/create", token, "server_id" to serverId, "title" to "Posts")
        val groupId = group["channel_group_id"].asString
        val channelId = TabsTestSupport.post("api/server/channel/create", token, "server_id" to serverId, "channel_type" to "3",
            "title" to "board", "channel_group_id" to groupId, "is_default" to "0")["channel_id"].asString
        return Board(serverId, ChannelBean(serverId, groupId, channelId, "board", "", 0, 0, 0, null, 3, null, null, null,
            last_message = null, last_message_timestamp = null, last_message_id = null))
    }

    /** The user of [token] writes a post (as the editor page does); answers its id. */
    fun write(token: String, board: Board, title: String, vararg more: Pair<String, String>): String =
        TabsTestSupport.post("api/server/postchannel/post", token, "server_id" to board.serverId, "channel_id" to board.channelId,
            "title" to title, *more)["post_id"].asString

    fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Answers the picker that [activity] opened with a picture, as the system's picker would. */
    fun pickPicture(activity: Activity) {
        // The activities started before it are on the same list.
        var picked = shadowOf(activity).nextStartedActivityForResult
        while (picked.intent.action != Intent.ACTION_GET_CONTENT) picked = shadowOf(activity).nextStartedActivityForResult
        val file = File(activity.cacheDir, "picture.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
