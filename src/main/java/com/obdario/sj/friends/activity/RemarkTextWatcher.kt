/*
 * Keeps the Ref equal to the dialog's text after every change, so a later click handler can read
 * it.
 */
package com.obdario.sj.friends.activity

import kotlin.jvm.internal.Ref
import unnamed.SimpleEditDialog

class RemarkTextWatcher(private val remarkRef: Ref.ObjectRef<String>) :
    SimpleEditDialog.OnTextChangedListener {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        remarkRef.element = s.toString()
    }
}
