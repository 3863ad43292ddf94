package com.obdario.sj

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class AppLauncherTest {
    @Test
    fun playsStepsOnAScreen() {
        val c = Robolectric.buildActivity(Activity::class.java).setup()
        val a = c.get()
        val field = EditText(a).apply { id = R.id.toolbarTitle; hint = "Name" }
        val greet = Button(a).apply { text = "Greet" }
        greet.setOnClickListener { AlertDialog.Builder(a).setMessage("Hello " + field.text).show() }
        // The button is below the fold until scrolled to.
        a.setContentView(ScrollView(a).apply {
            addView(LinearLayout(a).apply { orientation = LinearLayout.VERTICAL; addView(field); addView(View(a), 1, 5000); addView(greet) })
        })
        val launcher = AppLauncher()
        launcher.stack.add(AppLauncher.Entry(c, a.intent, -1))
        shadowOf(Looper.getMainLooper()).idle()
        launcher.step("type toolbarTitle Ann")
        assertTrue(launcher.screen(), launcher.screen().contains("toolbarTitle EditText \"Ann\""))
        assertFalse(launcher.screen(), launcher.screen().contains("Greet"))
        launcher.step("scroll Greet")
        launcher.step("tap Greet")
        assertTrue(launcher.screen(), launcher.screen().contains("\"Hello Ann\""))
        launcher.step("shot target/launcher-test.png")
        assertEquals(a.window.decorView.width, ImageIO.read(File("target/launcher-test.png")).width)
        launcher.step("back")
        assertFalse(launcher.screen(), launcher.screen().contains("Hello"))
    }
}
