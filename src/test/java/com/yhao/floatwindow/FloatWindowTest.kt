/*
 * Builds one float window that is limited to a single activity class and drag-locked. It then
 * reads the parent of its content view to track where the window sits. The window should hang in
 * the listed activity's content frame only while it is shown and that activity is resumed.
 */
package com.yhao.floatwindow

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obdario.sj.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The stand-in shows its view over the listed activities only, and only while shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatWindowTest {
    /**
     * Only Listed is passed to setActivities, so Other serves as the activity the window must
     * ignore.
     */
    class Listed : Activity()
    class Other : Activity()

    @Test
    fun showsOverListedActivitiesOnly() {
        FloatWindow.with(RuntimeEnvironment.getApplication()).apply {
            setLayout(R.layout.layout_message_notification)
            setActivities(Listed::class.java)
            setDragEnable(false)
            setParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            build()
        }
        /**
         * The assertions rely on get() returning the window built just above.
         */
        val window = FloatWindow.get()
        val listed = Robolectric.buildActivity(Listed::class.java).setup()
        /**
         * Building alone attaches nothing; the view stays detached until show().
         */
        assertNull(window.contentView.parent)
        window.show()
        assertSame(listed.get().findViewById(android.R.id.content), window.contentView.parent)

        listed.pause()
        assertNull(window.contentView.parent)
        /**
         * Starting an activity that is not listed must leave the window detached.
         */
        Robolectric.buildActivity(Other::class.java).setup()
        assertNull(window.contentView.parent)
        listed.resume()
        assertSame(listed.get().findViewById(android.R.id.content), window.contentView.parent)

        /**
         * hide() detaches the view even though the listed activity is still resumed.
         */
        window.hide()
        assertNull(window.contentView.parent)
    }
}
