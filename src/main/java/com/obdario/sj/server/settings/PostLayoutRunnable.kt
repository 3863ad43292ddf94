package com.obdario.sj.server.settings

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Once the panel's content is laid out, its bottom sheet opens to show all of it. */
class PostLayoutRunnable(private val view: View) : Runnable {
    override fun run() {
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.peekHeight = view.height
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
