/*
 * Turns an EditText into a numeric code field: the input type and a length filter stop entry at
 * six digits, and a text watcher reports every edit to the one registered listener, calling
 * onComplete once the text reaches full length and onInput otherwise; edits made before
 * setOnInputListener reach no one.
 */
package com.obdario.sj.account.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import unnamed.ViewUtils

/** The SMS code field: digits only; a full code of [length] digits is handed to onComplete. */
class VerificationCodeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnCodeInputListener {
        fun onInput()
        fun onComplete(code: String?)
    }

    private val length = 6
    private var listener: OnCodeInputListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(length))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Typing the sixth digit fires onComplete with all six; deleting one back to five
                // fires onInput, and clearCode's setText("") also reaches this watcher as onInput.
                if (s != null && s.length == length) listener?.onComplete(s.toString()) else listener?.onInput()
            }
        })
    }

    fun setOnInputListener(listener: OnCodeInputListener) {
        this.listener = listener
    }

    fun requestInput() = ViewUtils.showKeyboard(this)

    fun clearCode() = setText("")
}
