/*
 * Takes and gives back a seat in a host-mode room. The user logs in, connects the IM client with
 * his im_token and joins the chat room. VoiceHostViewModel then sets seat 2, loads the room's
 * seats and removes the seat, with each callback expected to report 0. await moves the main
 * looper's clock 200 ms per round so that delayed callbacks arrive.
 */
package com.obdario.sj.voice

import android.os.Looper
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.voice.new_.VoiceHostViewModel
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.chatroom.base.RongChatRoomClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ChatHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class VoiceHostSeatsTest {
    /**
     * Idles first and then reads the value, returning the first non-null one; after eight seconds
     * of wall-clock time it throws AssertionError.
     */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }

    /** In a host-mode room a user takes a seat, the room's seats list him under that seat's key, and he leaves it. */
    @Test
    fun takingAndLeavingASeat() {
        val login = TestBackend.login("13700000032", "Guest")
        ChatHelper.init(RuntimeEnvironment.getApplication())
        var connected: String? = null
        ChatHelper.connect(login.user.im_token) { connected = it }
        await { connected }
        val room = "room_host1"
        var joined: Boolean? = null
        RongChatRoomClient.getInstance().joinChatRoom(room, 0, object : IRongCoreCallback.OperationCallback() {
            override fun onSuccess() { joined = true }
            override fun onError(code: IRongCoreEnum.CoreErrorCode?) { joined = false }
        })
        // An error sets joined to false, which fails here at once rather than timing out.
        assertEquals(true, await { joined })

        val seats = VoiceHostViewModel()
        val me = RoomInfoBean(room, "", "sn", "", login.user.uid, 7L, "on", "on", "", "Guest")
        var result: Int? = null
        seats.setSeat(me, 2) { result = it }
        assertEquals(0, await { result })
        // Loaded only after setSeat has reported, so the list has the seat taken.
        seats.loadSeats(room)
        val taken = await { seats.seats.value }
        assertEquals(listOf("seat_2" to login.user.uid), taken.map { it.seat_key to it.uid })

        // Cleared so that await waits for removeSeat's own result and not the 0 left by setSeat.
        result = null
        seats.removeSeat(me, 2) { result = it }
        assertEquals(0, await { result })
        ChatHelper.logout2()
    }
}
