/*
 * Collects a title, a message and a confirm action; create then builds a platform AlertDialog from
 * them.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog

/** A two-button prompt (why a permission is needed, with a way to grant it). */
class TipDialogBuilder(private val activity: Activity) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    /**
     * Null until setOnConfirm is called, and then OK only closes the dialog. Cancel never runs an
     * action.
     */
    private var onConfirm: (() -> Unit)? = null

    fun setTitle(title: CharSequence?) = apply { this.title = title }

    fun setMessage(message: CharSequence?) = apply { this.message = message }

    fun setOnConfirm(action: () -> Unit) = apply { onConfirm = action }

    /**
     * Reads the fields when called, so setters used after create do not change that dialog.
     */
    fun create(): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
        .create()
}
