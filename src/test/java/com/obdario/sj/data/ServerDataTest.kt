/*
 * Checks servers and their content end to end through the repositories against the test backend.
 * createServer goes through ServerViewModel with a resumed TestOwner and waits for the success
 * observer. Its failure observer throws with the server's message. The first test covers the home
 * page, channel groups and channels. It also covers the locally stored server table after a full
 * sync and after an incremental sync. The second test covers posts, comments, roles and pinned
 * messages in a post channel. Each test logs in first, so every request carries that user's token.
 */
package com.obdario.sj.data

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.repository.MessageRepository
import com.obdario.sj.repository.RoleRepository
import com.obdario.sj.repository.server.ServerListRepository
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.viewmodel.ServerViewModel
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.HttpUrls

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerDataTest {
    private fun createServer(title: String): CreateServerBean {
        var created: CreateServerBean? = null
        // Creates a server with a title and the description "about"; a failure response throws an
        // AssertionError with the server's message.
        ServerViewModel().createServer(title, null, null, "about", "2", null, TestOwner(),
            Observer { created = it }, Observer<ResponseResult<CreateServerBean>> { throw AssertionError(it.msg) })
        // Waits up to 10 s for the success observer to deliver the created server.
        return TestBackend.await { created }
    }

    @Test
    fun aServerItsChannelsAndTheSyncedServerTable() {
        TestBackend.login("13700000010", "Owner")
        val created = createServer("Guild")
        val serverId = created.server_id

        assertEquals("Guild", TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!.title)
        val group = TestBackend.run { ServerRepository.createChannelGroup(serverId, "Talk") }.data!!.channel_group_id
        // Channel type "1" named "lobby", placed in the new group.
        assertEquals(0, TestBackend.run { ServerRepository.createChannel(serverId, "1", "lobby", group, 0) }.code)
        val groups = TestBackend.run { ServerRepository.getChannelGroupListWithChannels(serverId) }.data!!.list!!
        // The new group must be listed with the lobby channel inside it.
        assertTrue(groups.any { g -> g.channel_group_id == group && g.channel.any { it.title == "lobby" } })

        // The first (full) sync after login lists only the servers the user is still in.
        val gone = createServer("Gone").server_id
        // Deleted before the first sync, so the full sync never lists it.
        assertEquals(0, TestBackend.run { ServerRepository.deleteServer(gone) }.code)
        TestBackend.run { ServerListRepository.update() }
        val stored = TestBackend.run { ZMServerDataBase.getInstance().authDao().getAll() }
        assertEquals(listOf(serverId), stored.map { it.server_id })
        // An incremental sync removes a server dismissed since the last one.
        val later = createServer("Later").server_id
        // This sync stores "Later", so the next one has to remove it rather than skip it.
        TestBackend.run { ServerListRepository.update() }
        assertEquals(0, TestBackend.run { ServerRepository.deleteServer(later) }.code)
        TestBackend.run { ServerListRepository.update() }
        // After the incremental sync only the first server is stored again.
        assertEquals(listOf(serverId), TestBackend.run { ZMServerDataBase.getInstance().authDao().getAll() }.map { it.server_id })
    }

    @Test
    fun postsCommentsRolesAndPins() {
        TestBackend.login("13700000011", "Poster")
        val serverId = createServer("Board").server_id
        val group = TestBackend.run { ServerRepository.createChannelGroup(serverId, "Posts") }.data!!.channel_group_id
        // Channel type "3" is the channel that holds posts.
        val channelId = TestBackend.run { ServerRepository.createChannel(serverId, "3", "news", group, 0) }.data!!.channel_id!!

        // The app writes posts in an H5 editor; here the backend's post endpoint stands for it.
        val post = URL(HttpUrls.baseUrl + "api/server/postchannel/post").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("access-token", HttpUrls.accessToken)
        // A form-encoded body; the token header makes the post Poster's.
        post.outputStream.write("server_id=$serverId&channel_id=$channelId&title=Hello&content=First".toByteArray())
        // Reading the response code sends the request and waits for the reply.
        assertEquals(200, post.responseCode)
        // The list holds exactly the one post just made.
        val posts = TestBackend.run { ServerRepository.getPostList(serverId, channelId, "", "0", 20, 0) }.data!!.list!!
        val postId = posts.single().post_id
        // A comment with content "Nice" and an empty JSON array as its extra field.
        assertEquals(0, TestBackend.run { ServerRepository.sendComment(postId, serverId, channelId, "Nice", "[]", "", "") }.code)
        val comments = TestBackend.run { ServerRepository.getPostChannelCommentList(postId) }.data!!.list!!
        assertEquals("Nice", comments.single().content)

        val roleId = TestBackend.run {
            // The map names no role_id; the response's data map gives the id of the role created.
            RoleRepository.editRole(mutableMapOf("server_id" to serverId, "role_title" to "Mods", "role_color" to "#ff0000"))
        }.data!!["role_id"]!!
        // The role list is refreshed before it is read, so the new role is found.
        TestBackend.run { RoleRepository.updateRoleList(serverId) }
        assertTrue(TestBackend.run { RoleRepository.getRoleList(serverId) }.any { it.role_id == roleId })

        // Pins message "m1" in the post channel with an empty JSON body.
        assertEquals(0, TestBackend.run { MessageRepository.stickMessage("m1", 1, channelId, "{}", "u") }.code)
        assertEquals(1, TestBackend.run { MessageRepository.getStickyMessages(channelId) }.data!!.size)
    }
}
