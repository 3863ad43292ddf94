package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The text view that shows rendered message text (mentions, links, emoji spans); ZmLinkedTextView adds link touches. */
open class ZmSpanTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Shows rendered text (its emoji images included). */
    fun setDraweeSpanStringBuilder(builder: CharSequence?) {
        text = builder
    }

    /** Shows a quoted message's rendered line (its first line indented by the builder's spans). */
    fun setLeadSpanText(context: Context, builder: CharSequence?) {
        text = builder
    }
}
