package com.obdario.sj.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import unnamed.AppContextHolder

/** Whether the app is in front: an activity of it is resumed. */
object AppLifecycleChecker {
    private var resumed = 0

    fun register() {
        (AppContextHolder.get() as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed++
            }

            override fun onActivityPaused(activity: Activity) {
                // Registered after the first screen was resumed, its pause is not counted.
                resumed = maxOf(0, resumed - 1)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun isResumed(): Boolean = resumed > 0
}
