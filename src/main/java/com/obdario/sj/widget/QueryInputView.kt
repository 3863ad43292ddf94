package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.obdario.sj.R
import unnamed.addTextChangedCallback

/** The private-chat list's search box; each change of its text goes to the listener. */
class QueryInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val editText: EditText

    init {
        inflate(context, R.layout.layout_query_input, this)
        editText = findViewById(R.id.private_chat_query)
    }

    fun setTextChangeListener(listener: (String?) -> Unit) = editText.addTextChangedCallback { listener(it?.toString()) }
}
