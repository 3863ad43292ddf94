/*
 * Progress listener for the forced upgrade download that ignores start, progress and completion
 * events.
 */
package com.obdario.sj.splash

import java.io.File
import unnamed.ProgressListener

class UpgradeNoOpListener : ProgressListener {
    override fun onStart() {

    }

    override fun onProgress(progress: Int) {

    }

    override fun onComplete(file: File?) {

    }
}
