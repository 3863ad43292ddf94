/*
 * A dialog with a title, one text field, a character counter, an error line and two buttons.
 * onCreate fills in the title, hint and initial text. After that, every edit clears any shown
 * error, recomputes the counter and the positive button's state through updateState, and forwards
 * the change to the listener set with setListener. Each view lookup runs once, on first access,
 * and its result is kept. Showing the dialog opens the keyboard on the focused view after a short
 * delay, and dismissing it hides the keyboard first.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obdario.sj.R

open class SimpleEditDialog(
    context: Context,
    private val title: String,
    private val content: String = "",
    val maxLength: Int = 16,
    private val hint: String = ""
) : BaseDialog(context) {

    private var mListener: OnTextChangedListener? = null

    /** A text that may be missing starts empty. */
    constructor(context: Context, title: String, content: String?, maxLength: Int) : this(context, title, content ?: "", maxLength, "")

    /**
     * Set only through setError; the first text change after an error clears it again.
     */
    private var hasError = false

    /**
     * The JvmName annotations rename the generated getters so that they don't clash with the
     * explicit getEditTitle-style functions below, which would otherwise compile to the same JVM
     * signatures.
     */
    @get:JvmName("editTitleView") private val editTitle by lazy { findViewById<TextView>(R.id.edit_title) }
    @get:JvmName("editContentView") private val editContent by lazy { findViewById<EditText>(R.id.edit_content) }
    @get:JvmName("editLengthView") private val editLength by lazy { findViewById<TextView>(R.id.edit_length) }

    @get:JvmName("editLayoutView") private val editLayout by lazy { findViewById<LinearLayout>(R.id.edit_layout) }
    @get:JvmName("editErrorView") private val editError by lazy { findViewById<TextView>(R.id.edit_error) }

    @get:JvmName("negButtonView") private val negButton by lazy { findViewById<TextView>(R.id.neg_btn) }
    @get:JvmName("posButtonView") private val posButton by lazy { findViewById<TextView>(R.id.pos_btn) }

    override fun createContentView(): View {
        val view = View.inflate(context, R.layout.layout_simple_edit_dialog, null)
        return view
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view is still attached to
        // the window.
        currentFocus?.let { ViewUtils.hideKeyboard(it.context, it) }
        super.dismiss()
    }


    fun getEditContent() = editContent

    fun getText(): String? {
        return getEditContent()?.text?.toString()
    }

    fun getEditError() = editError

    fun getEditLayout() = editLayout

    fun getEditLength() = editLength

    fun getEditTitle() = editTitle

    fun getNegButton() = negButton

    fun getPosButton() = posButton

    fun isError() = hasError

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAlphaOnTouch(getNegButton(), getPosButton())
        val editTitle = getEditTitle()
        editTitle.text = title
        val editContent = getEditContent()
        editContent.hint = hint
        editContent.setText(content)
        // The initial content is applied before the watcher is attached, so the listener is not
        // called for it. updateState is therefore called directly so that the counter and button
        // match the starting text.
        updateState(content)
        // Focusing the field here is what lets show() find a currentFocus to open the keyboard on.
        editContent.requestFocus()
        editContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears an error shown by setError, restoring the normal background and
                // hiding the message.
                if (isError()) setError(false)
                s?.toString()?.let { updateState(it) }
                getListener()?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun show() {
        super.show()
        currentFocus?.let { view ->
            view.postDelayed({
                ViewUtils.showKeyboard(view)
            }, 200)
        }
    }

    /**
     * Used only when the text is over the limit. Example: 20 characters with maxLength 16 gives
     * "20/16", with colour C15 on the first two characters, the "20".
     */
    fun buildCountText(inputStr: String): SpannableString {
        val a = inputStr.length.toString()
        val b = maxLength.toString()
        val str = String.format("%s/%s", a, b)

        val textString = SpannableString(str)

        // Colored text.
        val countLength = inputStr.length.toString().length
        val color = ContextCompat.getColor(context, R.color.C15)
        val colorSpan = ForegroundColorSpan(color)
        // The span covers only the digits of the current length, so the part after the slash keeps
        // the view's own colour.
        textString.setSpan(colorSpan, 0, countLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return textString
    }

    fun getListener() = mListener

    /**
     * The error text defaults to empty, so setError(true) alone shows the error background with a
     * blank message line.
     */
    fun setError(hasError: Boolean, error: String = "") {
        this.hasError = hasError
        if (hasError) {
            getEditLayout().setBackgroundResource(R.drawable.bg_edit_text_error_corner6)
            getEditError().text = error
            getEditError().visibility = View.VISIBLE
        } else {
            getEditLayout().setBackgroundResource(R.drawable.c10_corner6_bg)
            getEditError().visibility = View.GONE
        }
    }

    fun updateState(newText: String) {
        // The positive button is enabled only for non-blank text within the limit. With maxLength
        // 16, "   " is disabled, and 17 characters are disabled. With maxLength 0 or below, no
        // non-blank text can pass, so the button stays disabled.
        getPosButton().isEnabled = newText.isBlank().not() && newText.length <= maxLength
        // When maxLength is 0 or negative, the counter is never written and keeps whatever the
        // layout gave it.
        if (maxLength > 0) {
            if (newText.length > maxLength) {
                getEditLength()?.text = buildCountText(newText)
            } else {
                val a = newText.length.toString()
                val b = maxLength.toString()
                val str = String.format("%s/%s", a, b)
                getEditLength()?.text = str
            }
        }
    }

    fun setPosClickListener(listener: View.OnClickListener) {
        getPosButton().setOnClickListener(listener)
    }

    fun setListener(listener: OnTextChangedListener) {
        this.mListener = listener
    }

    /**
     * These are aliases; the positive and negative variants set the same click listeners as
     * setPosClickListener and setNegClickListener.
     */
    fun setPositiveClickListener(listener: View.OnClickListener) = setPosClickListener(listener)

    fun setNegativeClickListener(listener: View.OnClickListener) = setNegClickListener(listener)

    fun setNegClickListener(listener: View.OnClickListener) {
        getNegButton().setOnClickListener(listener)
    }

    fun interface OnTextChangedListener {
        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    }

    /** The name the Mine tab's signature editor gives the listener. */
    fun interface TextChangeListener : OnTextChangedListener
}
