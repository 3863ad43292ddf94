/*
 * Builds a non-cancelable consent dialog from one lazily inflated view. createContentView fills in
 * the title, the button texts and the content. The setters reach into that same view, so they work
 * before or after the dialog is shown.
 */
package unnamed

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.obdario.sj.R

/**
 * The consent dialog of the splash: a title, a content text whose links are clickable, and two buttons.
 */
class LicenseDialog(
    context: Context,
    private val title: String,
    private var content: CharSequence,
    private val positiveText: String,
    private val negativeText: String
) : BaseDialog(context) {

    private val root: View by lazy { View.inflate(context, R.layout.dialog_license, null) }

    override fun createContentView(): View {
        root.findViewById<TextView>(R.id.license_title).text = title
        root.findViewById<TextView>(R.id.license_positive).text = positiveText
        root.findViewById<TextView>(R.id.license_negative).text = negativeText
        // Without LinkMovementMethod, the clickable spans in the content text would not react to
        // taps.
        root.findViewById<TextView>(R.id.license_content).movementMethod = LinkMovementMethod.getInstance()
        setContent(content)
        // Back presses and outside taps cannot close the dialog, so the listeners given to
        // setConfirmListener and setCancelListener decide what happens next.
        setCancelable(false)
        return root
    }

    fun setContent(text: CharSequence) {
        content = text
        root.findViewById<TextView>(R.id.license_content).text = text
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        root.findViewById<View>(R.id.license_positive).setOnClickListener(listener)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        root.findViewById<View>(R.id.license_negative).setOnClickListener(listener)
    }
}
