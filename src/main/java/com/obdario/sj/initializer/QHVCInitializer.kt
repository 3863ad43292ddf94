/*
 * Sets up the QHVCSdk video SDK as an androidx.startup initializer that runs after
 * QHStatAgentInitializer. create returns a placeholder object at once and does the setup on a
 * Default-dispatcher coroutine, so startup goes on without waiting and setup errors are only
 * printed. setupSdk builds the debug log levels and an options map, passes them with the app id,
 * app version and device id into the config builder, then initializes the SDK and turns on its
 * logger.
 */
package com.obdario.sj.initializer

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.startup.Initializer
import com.qihoo.livecloud.sdk.DebugUtils
import com.qihoo.livecloud.sdk.QHVCSdk
import com.qihoo.livecloud.sdk.QHVCSdkConfig
import com.qihoo.livecloud.tools.DeviceIDUtils
import com.qihoo.livecloud.tools.Logger
import com.obdario.sj.common.initializer.QHStatAgentInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EngineConstants
import unnamed.ProcessGuard

class QHVCInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        // When ProcessGuard says to skip, no setup is launched, but create still returns a new
        // Any.
        if (ProcessGuard.instance.shouldSkip()) {
            return Any()
        }

        CoroutineScope(Dispatchers.Default).launch {
            try {
                // The cast requires the context to be an Application, and a failed cast is caught
                // below like any other setup error.
                setupSdk(context as Application)
                Log.d("Initializer", "QHVCInitializer")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return Any()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            QHStatAgentInitializer::class.java
        )
    }

    private fun setupSdk(app: Application) {
        val debugUtils = DebugUtils()
        debugUtils.setWriteLogs(true)
                .setPlayerLogLevel(0)
                .setTransportLogLevel(1)
                .setNetLogLevel(1)

        val options: MutableMap<String, Any?> = HashMap()
        options["enable_cloud_control"] = 1

        val builder = QHVCSdkConfig.Builder(app)
            .setAppId(EngineConstants.appId)
            .setAppVersion("3.0.0")
            .setMachineId(DeviceIDUtils.getIMEI2(app))
            .setDebugUtils(debugUtils)
            .setOptions(options)
        QHVCSdk.getInstance().init(builder.build())
        Logger.enable()
        Logger.d("MainApplication", "brand_model = ${Build.BRAND}_${Build.MODEL}")
    }
}
