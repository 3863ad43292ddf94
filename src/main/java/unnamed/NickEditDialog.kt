/*
 * Dialog for editing a nickname. After onCreate binds the views, a text watcher re-checks the
 * entry on every change and enables confirm only for 1 to 16 characters, showing a length counter.
 * Confirm trims the text and rejects any name containing '#'; otherwise it passes the name to the
 * listener from setListener. setSeqAndName and showNameError touch lateinit views, so they work
 * only after onCreate has run. show, dismiss and the show listener handle focus and the soft
 * keyboard.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.obdario.sj.R
import com.obdario.sj.common.EventKey

class NickEditDialog(
    private val context: Context
) : BaseDialog(context) {

    private lateinit var editLayout: LinearLayout
    private lateinit var nameEditText: EditText
    private lateinit var seqText: TextView
    private lateinit var sizeText: TextView
    private lateinit var confirmText: TextView
    private var listener: AreaCallback? = null
    /**
     * The limit counts UTF-16 chars of the raw, untrimmed text, since the watcher compares
     * s.length.
     */
    private val maxLength = 16

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editLayout = findViewById(R.id.nick_layout_edit)
        nameEditText = findViewById(R.id.nick_et_name)
        seqText = findViewById(R.id.nick_tv_tail)
        sizeText = findViewById(R.id.nick_tv_size)
        confirmText = findViewById(R.id.nick_tv_confirm)
        confirmText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The length check ran on untrimmed text, so the trimmed name here can be shorter,
                // or even empty if the entry was all spaces.
                val userName = nameEditText.getText().toString().trim().toString()
                if (userName.contains("#")) {
                    showNameError(context.getString(R.string.user_nickname_symbol_invalid))
                } else {
                    // With no listener set, confirm does nothing and the dialog stays open.
                    val l: AreaCallback? = listener
                    l?.onConfirm(userName)
                }
            }
        })
        // Cancel reports a failed profile update with reason give_up before hiding the keyboard
        // and dismissing.
        findViewById<TextView>(R.id.nick_tv_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val event = Analytics.newEvent(EventKey.zmsj_my)
                event.setAction("update_persondata")
                event.setElement("nick_name")
                event.setResult("fail")
                event.setReason("give_up")
                event.report()
                ViewUtils.hideKeyboard(context, nameEditText)
                dismiss()
            }
        })
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The format gets the current length and 16, for example 5 and 16; a null or empty
                // text counts as 0.
                val info = context.getString(R.string.user_edit_length_limit).format(
                    if (s == null || s.isEmpty()) 0 else s.length, maxLength
                )
                // Empty text or more than 16 characters disables confirm and switches to the error
                // background.
                if (s == null || s.isEmpty() || s.length > maxLength) {
                    confirmText.isEnabled = false
                    confirmText.alpha = 0.3f
                    editLayout.setBackgroundResource(R.drawable.bg_edit_text_error_corner6)
                    val spannableString = SpannableString(info)
                    // Highlight only the digits of the current length
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.RED), 0,
                        (if (s == null || s.isEmpty()) 0 else s.length).toString().length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    sizeText.setText(spannableString)
                } else {
                    // Any valid edit re-enables confirm and clears an error shown earlier by
                    // showNameError.
                    confirmText.isEnabled = true
                    confirmText.alpha = 1f
                    editLayout.setBackgroundResource(R.drawable.c8_corner6_bg)
                    sizeText.setText(info)
                }
            }
        })
        // Enter key events are consumed; IME actions that arrive with a null event go through
        // unhandled.
        nameEditText.setOnEditorActionListener(EnterKeyListener())
        setAlphaOnTouch(
            findViewById(R.id.nick_tv_cancel),
            findViewById(R.id.nick_tv_confirm)
        )
        setCanceledOnTouchOutside(false)
        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface?) {
                // The keyboard is requested 200 ms after the window shows rather than at once.
                nameEditText.postDelayed(object : Runnable {
                    override fun run() {
                        ViewUtils.showKeyboard(nameEditText)
                    }
                }, 200)
            }
        })
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                ViewUtils.hideKeyboard(context, createContentView())
            }
        })
    }

    override fun show() {
        super.show()
        // Focus is requested after super.show, so the edit field is focused in the visible window.
        nameEditText.setFocusable(true)
        nameEditText.setFocusableInTouchMode(true)
        nameEditText.requestFocus()
    }

    override fun dismiss() {
        ViewUtils.hideKeyboard(context, nameEditText)
        super.dismiss()
    }

    override fun createContentView(): View {
        return View.inflate(context, R.layout.dialog_nick_edit, null)
    }

    fun setSeqAndName(current: String?, seq: Long) {
        // Clearing and then appending leaves the cursor after the text, and the append fires the
        // watcher, so the counter and confirm state match the new name.
        nameEditText.setText(null)
        seqText.setText(context.getString(R.string.user_seq).format(seq.toString()))
        nameEditText.append(current ?: "")
    }


    fun showNameError(msg: String?) {
        confirmText.isEnabled = false
        confirmText.alpha = 0.3f
        editLayout.setBackgroundResource(R.drawable.bg_edit_text_error_corner6)
        // A null message falls back to the generic invalid-name string, and the whole message is
        // colored red, unlike the partial span used for the counter.
        val spannableString = SpannableString(msg ?: context.getString(R.string.user_nickname_invalid))
        spannableString.setSpan(
            ForegroundColorSpan(Color.RED), 0,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        sizeText.setText(spannableString)
    }

    fun setListener(listener: AreaCallback) {
        this.listener = listener
    }

    class EnterKeyListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Returns true only for events carrying KEYCODE_ENTER.
            return event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

}
