/*
 * Receives the Weibo share outcome for the intent it was built with. Error and cancel are only
 * logged. A completed share reports an analytics event filled from the ext, arrt, data_name and
 * data_id extras of that intent.
 */
package com.obdario.sj.base

import android.content.Intent
import android.util.Log
import com.obdario.sj.common.EventKey
import unnamed.Analytics
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.common.UiError

class ShareResultListener(val intent: Intent) : WbShareCallback {
    override fun onError(error: UiError?) {
        Log.d("ShareListener", "onError: ")
    }

    override fun onCancel() {
        Log.d("ShareListener", "onCancel: ")
    }

    override fun onComplete() {
        Log.d("ShareListener", "onComplete: ")
        val build = Analytics.event(EventKey.zmsj_share_pop)
        build.setAction("share_success")
        build.setExt(intent.getStringExtra("ext"))
        // An extra that is missing comes back as null and is passed on as null.
        build.setAttribute(intent.getStringExtra("arrt"))
        build.setDataName(intent.getStringExtra("data_name"))
        build.setDataId(intent.getStringExtra("data_id"))
        build.report()
    }
}
