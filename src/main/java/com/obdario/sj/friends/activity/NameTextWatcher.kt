/*
 * Copies the dialog's text into a Ref on every change, so a click handler can read the latest
 * value.
 */
package com.obdario.sj.friends.activity

import kotlin.jvm.internal.Ref
import unnamed.SimpleEditDialog

class NameTextWatcher(private val nameRef: Ref.ObjectRef<String>) :
    SimpleEditDialog.OnTextChangedListener {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        nameRef.element = s.toString()
    }
}
