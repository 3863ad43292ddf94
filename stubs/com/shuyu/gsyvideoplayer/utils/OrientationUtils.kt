// Stand-in for GSYVideoPlayer's OrientationUtils (not served): the full-screen button turns the activity to landscape
// and back.
package com.shuyu.gsyvideoplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class OrientationUtils(private val activity: Activity, private val player: StandardGSYVideoPlayer) {
    var screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        private set

    /** Portrait to landscape and back. */
    fun resolveByClick() {
        screenType = if (screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        activity.requestedOrientation = screenType
    }

    /** No orientation sensor is listened to here. */
    fun releaseListener() {}
}
