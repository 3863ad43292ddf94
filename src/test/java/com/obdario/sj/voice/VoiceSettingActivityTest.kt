/*
 * Logs a user in, opens the voice settings screen and checks that the input mode row first shows
 * the default label. Choosing the second entry in the selection dialog then stores 1 under the
 * audio input mode key and switches the row's label.
 */
package com.obdario.sj.voice

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.PrefsHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class VoiceSettingActivityTest {
    @Test
    fun choosingPushToTalk() {
        TabsTestSupport.appLogin("13700000031", "Talker")
        val screen = Robolectric.buildActivity(VoiceSettingActivity::class.java).setup().get()
        val inputMode = screen.findViewById<android.view.View>(R.id.voice_input_mode)!!
        assertEquals("语音感应", inputMode.findViewById<TextView>(R.id.common_forward_value_tv)!!.text.toString())

        inputMode.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.select_list)!!
        // The dialog's list is measured and laid out by hand because a RecyclerView creates view
        // holders only during layout, so position 1 would otherwise be null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Runs the work posted to the main thread by the click before the preference and the label
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, PrefsHelper.instance.getInt("mmkv_key_audio_input_mode"))
        assertEquals("按键说话", inputMode.findViewById<TextView>(R.id.common_forward_value_tv)!!.text.toString())
    }
}
