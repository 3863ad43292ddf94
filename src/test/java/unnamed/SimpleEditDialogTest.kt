/*
 * Shows the edit dialog with a starting text and a length limit, then sets new texts. After each
 * change it checks whether the confirm button is enabled and what the length counter reads.
 */
package unnamed

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SimpleEditDialogTest {
    @Test
    fun confirmIsOnlyForNonBlankTextWithinTheLimit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The starting text "abc" has 3 characters against a limit of 4, so confirm starts
        // enabled.
        val dialog = SimpleEditDialog(activity, "Name", "abc", 4)
        dialog.show()
        assertTrue(dialog.getPosButton().isEnabled)
        dialog.getEditContent().setText("abcde")
        assertFalse(dialog.getPosButton().isEnabled)
        // The counter reads length over limit and is still shown when the limit is exceeded.
        assertEquals("5/4", dialog.getEditLength().text.toString())
        // Two spaces fit the limit, yet blank text still disables confirm.
        dialog.getEditContent().setText("  ")
        assertFalse(dialog.getPosButton().isEnabled)
    }
}
