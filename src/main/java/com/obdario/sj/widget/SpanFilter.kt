package com.obdario.sj.widget

/** Which spans of a text ZMEditText keeps when it is given new text. */
fun interface SpanFilter {
    fun accept(span: Any): Boolean
}
