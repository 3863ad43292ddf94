/*
 * Hides or shows the soft keyboard through InputMethodManager, and sends the press-dim helpers to
 * the package-level setAlphaOnTouch.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Soft keyboard helpers. */
object ViewUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // The focused view's window token is preferred; with nothing focused the decor view stands
        // in, and a null activity returns here.
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideKeyboard(activity, view)
    }

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Pressed views dim while touched. */
    @JvmStatic
    fun setClickEffect(vararg views: View?) = setAlphaOnTouch(*views)

    @JvmStatic
    fun applyPressEffect(vararg views: View?) = setAlphaOnTouch(*views)

    /**
     * The qualified name reaches the package-level function; unqualified, the call would resolve
     * to this member and recurse.
     */
    @JvmStatic
    fun setAlphaOnTouch(vararg views: View?) = unnamed.setAlphaOnTouch(*views)

    @JvmStatic
    fun showKeyboard(view: View?) {
        if (view == null) return
        // Focus comes first so the view can take the input; SHOW_IMPLICIT marks the request as
        // implicit rather than forced.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
