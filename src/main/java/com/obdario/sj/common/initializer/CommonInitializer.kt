package com.obdario.sj.common.initializer

import android.content.Context
import android.util.Log
import androidx.startup.Initializer

/**
 * Common utilities. The ones the app uses (MMKV, the app context holder) are already set up by
 * ZMApplication and MainApplication before any initializer runs, so this only holds the place
 * RCInitializer depends on.
 */
class CommonInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        Log.d("Initializer", "CommonInitializer")
        return Any()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
