/*
 * Checks who the app sees in a voice channel. loungeServer() creates a server through
 * ServerViewModel, then a channel group and a channel through ServerRepository. members()
 * registers an observer through VoiceManagerViewModel.observeChannel and waits for its first
 * non-null value. The first test joins with the signature from usign, expects only this user,
 * leaves and finds the backend's list empty. The second binds VoiceChannelItemProvider rows by
 * hand, as a RecyclerView would, and waits for the member container to turn visible.
 */
package com.obdario.sj.voice

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.data.TestOwner
import com.obdario.sj.repository.VoiceRepository
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.channel.adapter.provider.VoiceChannelItemProvider
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.viewmodel.ServerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class VoiceChannelMembersTest {

    /** The people in a voice channel, as the channel list's voice row observes them. */
    private fun members(serverId: String, channelId: String): List<RoomInfoBean> {
        var seen: List<RoomInfoBean>? = null
        // Each call adds a new observer with a fresh TestOwner; await returns whatever seen holds
        // when it first finds it non-null.
        VoiceManagerViewModel.getInstance().observeChannel(TestOwner(), Observer { seen = it }, serverId, channelId)
        return TestBackend.await { seen }
    }

    /** A new server "Hall" with a voice channel "lounge" in the group "Voice": server, group and channel ids. */
    private fun loungeServer(): Triple<String, String, String> {
        var created: CreateServerBean? = null
        // The error observer throws, so a refused creation fails the test instead of leaving await
        // to time out.
        ServerViewModel().createServer("Hall", null, null, "about", "2", null, TestOwner(),
            Observer { created = it }, Observer<ResponseResult<CreateServerBean>> { throw AssertionError(it.msg) })
        val serverId = TestBackend.await { created }.server_id
        val group = TestBackend.run { ServerRepository.createChannelGroup(serverId, "Voice") }.data!!.channel_group_id
        // The channel type is "2", the same value the tests give VoiceChannelItem.channelType; the
        // !! calls fail at once if the backend sends no data.
        val channelId = TestBackend.run { ServerRepository.createChannel(serverId, "2", "lounge", group, 0) }.data!!.channel_id!!
        return Triple(serverId, group, channelId)
    }

    @Test
    fun whoIsInAVoiceChannel() {
        val me = TestBackend.login("13700000030", "Speaker").user
        val (serverId, _, channelId) = loungeServer()

        // usign gives the audio_room_id that both join and left need.
        val room = TestBackend.run { VoiceRepository.usign(channelId, serverId) }.data!!
        TestBackend.run { VoiceRepository.join(channelId, room.audio_room_id!!, serverId) }
        assertEquals(listOf(me.uid), members(serverId, channelId).map { it.uid })

        TestBackend.run { VoiceRepository.left(channelId, room.audio_room_id!!, serverId) }
        // The !! calls require the channel's key to remain in the list, with no members, after the
        // leave.
        assertEquals(0, TestBackend.run { VoiceRepository.userList(channelId, serverId) }.data!![channelId]!!.size)
    }

    /** The channel list's voice row shows who is in the channel when it is bound into another row or another row scrolls away. */
    @Test
    fun aVoiceRowBoundAgainShowsItsMembers() {
        TestBackend.login("13700000031", "Speaker")
        val (serverId, group, channelId) = loungeServer()
        val room = TestBackend.run { VoiceRepository.usign(channelId, serverId) }.data!!
        TestBackend.run { VoiceRepository.join(channelId, room.audio_room_id!!, serverId) }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val provider = VoiceChannelItemProvider()
        // Each row() is a new holder on a freshly inflated view, passed through
        // onViewHolderCreated as the adapter would do.
        fun row() = BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_channel_list_voice_channel, null))
            .also { provider.onViewHolderCreated(it, 3) }
        val item = VoiceChannelItem().apply { this.serverId = serverId; this.channelId = channelId; title = "lounge"; channelType = 2 }
        provider.convert(row(), item)
        val again = row()
        // Binding the same item into a second holder is what a recycled row meets; the wait is on
        // that second holder.
        provider.convert(again, item)
        TestBackend.await { again.getView<View>(R.id.voice_member_container).takeIf { it.visibility == View.VISIBLE } }

        // Another voice channel's row scrolling away leaves the lounge row, bound after it, showing its people.
        val quietId = TestBackend.run { ServerRepository.createChannel(serverId, "2", "quiet", group, 0) }.data!!.channel_id!!
        val quietRow = row()
        provider.convert(quietRow, VoiceChannelItem().apply { this.serverId = serverId; this.channelId = quietId; title = "quiet"; channelType = 2 })
        provider.convert(again, item)
        // The quiet row is detached after lounge was bound into again, so the wait shows that
        // detaching one voice row leaves another row's members shown.
        provider.onViewDetachedFromWindow(quietRow)
        TestBackend.await { again.getView<View>(R.id.voice_member_container).takeIf { it.visibility == View.VISIBLE } }
    }
}
