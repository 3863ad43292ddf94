/*
 * Checks that the ViewIdConstants ids equal the generated R ids, and that the common_toolbar
 * layout inflates under AppTheme into a Toolbar whose title view can be found through the
 * constant.
 */
package com.obdario.sj

import android.app.Application
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ViewIdConstants

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun layoutInflatesWithTheTablesIds() {
        assertEquals(ViewIdConstants.common_toolbar, R.id.common_toolbar)
        assertEquals(ViewIdConstants.toolbarTitle, R.id.toolbarTitle)
        // Inflation goes through a ContextThemeWrapper with AppTheme, so the toolbar layout
        // inflates with the app's own theme applied.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val toolbar = LayoutInflater.from(context).inflate(R.layout.common_toolbar, null)
        assertTrue(toolbar is Toolbar)
        // Finding the title through the constant, not through R.id, shows the constant works
        // against the inflated view tree.
        assertTrue(toolbar.findViewById<TextView>(ViewIdConstants.toolbarTitle) != null)
    }
}
