// Stands in for the RongCloud IM SDK's push part (io.rong.push, not served): the receiver the app extends to
// handle a click on a push notification. There is no push service here; a click arrives as the SDK would send it,
// a broadcast of ACTION_CLICKED with the notification's fields as extras (PushNotificationMessage.from).
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, PushType.RONG, PushNotificationMessage.from(intent));
        }
    }

    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }
}
