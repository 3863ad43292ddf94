/*
 * Forwards one notification bean to FloatNotificationManager.enqueue; nothing else happens here.
 */
package com.obdario.sj.lc.refresher

import com.obdario.sj.bean.notification.NotificationBean
import unnamed.FloatNotificationManager

/**
 * 发送飘浮通知
 */
internal fun sendNotificationCoroutine(bean: NotificationBean) {
    FloatNotificationManager.enqueue(bean)
}
