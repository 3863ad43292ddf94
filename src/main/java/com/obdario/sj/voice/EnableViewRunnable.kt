/*
 * Runnable that re-enables the activity's share button, if present.
 */
package com.obdario.sj.voice

internal class EnableViewRunnable(private val activity: VoiceManagerActivity) : Runnable {
    override fun run() {
        activity.shareDialogBtn?.isEnabled = true
    }
}
