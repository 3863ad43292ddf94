/*
 * Starts the LD SDK and the QH statistics agent through the androidx.startup Initializer hook,
 * then tracks activities for duration reporting. create casts the context to Application and runs
 * the whole setup inside runCatching. Any exception is dropped, and startup continues with a plain
 * Any result. After setup, a lifecycle callback forwards each resume and pause to the agent.
 */
package com.obdario.sj.common.initializer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.startup.Initializer

import com.qihoo.sdk.report.QHConfig
import com.qihoo.sdk.report.QHStatAgent
import com.qihoo360.ld.sdk.LDConfig
import com.qihoo360.ld.sdk.LDSdk
import com.obdario.sj.common.ZMApplication

import unnamed.AppBootstrap

/**
 * 360统计.
 */
class QHStatAgentInitializer : Initializer<Any> {

    /**
     * The LD SDK is initialized and flagged on ZMApplication first; the appkey, file naming, debug
     * mode, crash collection and channel are all configured before QHStatAgent.init.
     */
    fun initStatAgent(application: Application) {

        //ldsdk
        val config = LDConfig()
        config.appkey = "YOUR_QH_APP_KEY"
        LDSdk.init(application, config);
        ZMApplication.getInstance().setLDSDK_INIT(true);

        QHStatAgent.setLoggingEnabled(false)  // 关闭统计sdkLog输出
        QHConfig.setAppkey(application, "YOUR_QH_APP_KEY")  // 设置appkey，统计自动上报
        QHConfig.setFileNameUseAppkey(true)  // 保证每个apk统计的本地文件不会被其他apk覆盖
        QHConfig.setDebugMode(application, false)  // 关闭调试log
        QHConfig.openAutoCollectNativeCrash()
        QHStatAgent.setChannel(application, AppBootstrap.channel.channelId())  // 设置渠道
        QHStatAgent.init(application)  // 初始化
        QHStatAgent.onError(application)

        QHStatAgent.openActivityDurationTrack(application, false)
        QHStatAgent.setTags(application, "Test_Licb")
        QHStatAgent.registerActivity(application)
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    /**
     * Declares no dependencies, so androidx.startup does not order this initializer after any
     * other.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    /**
     * A context that is not an Application makes the cast throw inside runCatching, and the setup
     * is then silently skipped.
     */
    override fun create(context: Context): Any {
        kotlin.runCatching {
            initStatAgent(context as Application)
            Log.d("Initializer", "QHStatAgentInitializer")
        }
        return Any()
    }

    /**
     * Forwards only resume and pause to QHStatAgent; the other callbacks do nothing.
     */
    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            QHStatAgent.onResume(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            QHStatAgent.onPause(activity)
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
