package com.obdario.sj.common.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** Whether the app is in the foreground (one of its activities resumed), from the process lifecycle. */
object AppLifecycleChecker : DefaultLifecycleObserver {
    @Volatile
    private var resumed = false

    /** Called once at SDK set-up, on the main thread. */
    fun register() = ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    @JvmStatic
    fun isResumed() = resumed

    override fun onResume(owner: LifecycleOwner) {
        resumed = true
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
    }
}
