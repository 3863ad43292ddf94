/*
 * Closes the given edit dialog on click without reading or saving its text.
 */
package com.obdario.sj.friends.activity

import android.view.View
import unnamed.SimpleEditDialog

class DialogCancelClickListener(private val dialog: SimpleEditDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
