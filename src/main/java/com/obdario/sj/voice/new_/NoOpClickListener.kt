/*
 * Shared View.OnClickListener whose onClick ignores every click.
 */
package com.obdario.sj.voice.new_

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Do nothing
    }
}
