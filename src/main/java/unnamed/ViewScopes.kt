package unnamed

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

/** Coroutine scopes tied to a view. */
object ViewScopes {
    /** The scope of the lifecycle that holds the view (its fragment's or activity's). */
    @JvmStatic
    fun lifecycleScope(view: View) = view.findViewTreeLifecycleOwner()!!.lifecycleScope
}
