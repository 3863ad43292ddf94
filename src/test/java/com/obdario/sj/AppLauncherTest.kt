/*
 * Drives an AppLauncher through Robolectric activities and checks three things: the text it
 * reports for the current screen, the order of its stack of Entry records, and how back presses
 * and results pass between screens. Each test first puts a single Entry, built from a Robolectric
 * controller, on launcher.stack. It then sends string commands through step ("type", "scroll",
 * "tap", "shot", "back", "screen") and reads launcher.screen(). Any activity started later is
 * registered with the shadow package manager first, so its intent can resolve. The small Activity
 * subclasses record results or permission answers for the assertions.
 */
package com.obdario.sj

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode gives real rendering, so the shot step writes an image whose width can be
 * compared with the window. AppLauncher.Back is installed as a Robolectric shadow for every test
 * in this class.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, shadows = [AppLauncher.Back::class])
class AppLauncherTest {
    /**
     * Keeps the last data handed to onActivityResult, so a test can read what the screen above
     * returned.
     */
    class Bottom : Activity() {
        var result: Intent? = null
        override fun onActivityResult(request: Int, code: Int, data: Intent?) { result = data }
    }
    /** As a settings screen that hands back what was picked on it when it ends. */
    class Picking : Activity() {
        /**
         * The result is set inside finish, so it reaches the caller only when the screen is ended
         * through its finish().
         */
        override fun finish() { setResult(RESULT_OK, Intent().putExtra("picked", 2)); super.finish() }
    }
    /**
     * Has no behaviour of its own; it only marks a second screen on the stack.
     */
    class Top : Activity()
    class Asking : Activity() {
        /**
         * Counts every call of onRequestPermissionsResult, so an answer delivered twice shows up
         * as a count of two.
         */
        var answers = 0
        override fun onRequestPermissionsResult(code: Int, permissions: Array<String>, results: IntArray) { answers++ }
    }

    @Test
    fun playsStepsOnAScreen() {
        // setup() takes the activity through create, start and resume, so it has a window before
        // views are attached.
        val c = Robolectric.buildActivity(Activity::class.java).setup()
        val a = c.get()
        // The field carries the toolbarTitle id, and the screen text reports it by that name, as
        // in "toolbarTitle EditText \"Ann\"" below.
        val field = EditText(a).apply { id = R.id.toolbarTitle; hint = "Name" }
        val greet = Button(a).apply { text = "Greet" }
        greet.setOnClickListener { AlertDialog.Builder(a).setMessage("Hello " + field.text).show() }
        // The button is below the fold until scrolled to.
        a.setContentView(ScrollView(a).apply {
            // A spacer 5000 pixels high at index 1 pushes the button below the visible area, so
            // "Greet" is absent from screen() until the scroll step.
            addView(LinearLayout(a).apply { orientation = LinearLayout.VERTICAL; addView(field); addView(View(a), 1, 5000); addView(greet) })
        })
        val launcher = AppLauncher()
        // The stack starts with this controller, the activity's own intent and -1 as the third
        // value.
        launcher.stack.add(AppLauncher.Entry(c, a.intent, -1))
        // Idling the main looper lets the pending layout pass run before the first step reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle()
        launcher.step("type toolbarTitle Ann")
        assertTrue(launcher.screen(), launcher.screen().contains("toolbarTitle EditText \"Ann\""))
        assertFalse(launcher.screen(), launcher.screen().contains("Greet"))
        launcher.step("scroll Greet")
        launcher.step("tap Greet")
        assertTrue(launcher.screen(), launcher.screen().contains("\"Hello Ann\""))
        launcher.step("shot target/launcher-test.png")
        // The image file is read back to check that its width equals the decor view's width.
        assertEquals(a.window.decorView.width, ImageIO.read(File("target/launcher-test.png")).width)
        launcher.step("back")
        // Once back dismisses the dialog, its "Hello Ann" text must be gone from the screen.
        assertFalse(launcher.screen(), launcher.screen().contains("Hello"))
    }

    /** Activities started one after the other open in that order (Robolectric hands them back last first). */
    @Test
    fun opensStartedActivitiesInOrder() {
        val app = RuntimeEnvironment.getApplication()
        // Both classes are registered so the intents started below resolve to them.
        listOf(Bottom::class.java, Top::class.java).forEach {
            shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = it.name; packageName = app.packageName })
        }
        val launcher = AppLauncher()
        launcher.stack.add(AppLauncher.Entry(Robolectric.buildActivity(Bottom::class.java).setup(), Intent(), -1))
        // As the floating voice window does: back to the bottom screen, then a screen over it.
        app.startActivity(Intent(app, Bottom::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
        app.startActivity(Intent(app, Top::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // The screen step makes the launcher take up the started activities; the stack must then
        // read Bottom, Top, with no second Bottom.
        launcher.step("screen")
        assertEquals(listOf(Bottom::class.java, Top::class.java), launcher.stack.map { it.c.get().javaClass })
    }

    /** A screen's permission request is answered once, not again when it is back in front after another screen's was. */
    @Test
    fun answersEachPermissionRequestOnce() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = Top::class.java.name; packageName = app.packageName })
        val launcher = AppLauncher()
        val asking = Robolectric.buildActivity(Asking::class.java).setup()
        launcher.stack.add(AppLauncher.Entry(asking, Intent(), -1))
        // This request from the Asking screen is still open when Top is started over it.
        asking.get().requestPermissions(arrayOf(android.Manifest.permission.CAMERA), 1)
        asking.get().startActivity(Intent(app, Top::class.java))
        launcher.step("screen")
        // The second request comes from the top screen, which the screen step placed last on the
        // stack.
        launcher.stack.last().c.get().requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), 2)
        launcher.step("back")
        // Only the Asking screen's own request may reach it; the top screen's request must not be
        // answered to it again after back.
        assertEquals(1, asking.get().answers)
    }

    /** Back ends a screen through its own finish(), so the result that it sets there reaches the screen below. */
    @Test
    fun backHandsOnTheResultThatAScreensFinishSets() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = Picking::class.java.name; packageName = app.packageName })
        val launcher = AppLauncher()
        val bottom = Robolectric.buildActivity(Bottom::class.java).setup()
        launcher.stack.add(AppLauncher.Entry(bottom, Intent(), -1))
        // Request code 1; the Picking screen puts "picked" = 2 into its result when it finishes.
        bottom.get().startActivityForResult(Intent(app, Picking::class.java), 1)
        launcher.step("screen")
        launcher.step("back")
        // A missing extra reads as the default 0, and a result that never arrived reads as null,
        // so both cases fail the comparison with 2.
        assertEquals(2, bottom.get().result?.getIntExtra("picked", 0))
    }
}
