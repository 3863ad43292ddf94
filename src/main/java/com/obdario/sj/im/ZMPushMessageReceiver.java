package com.obdario.sj.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdario.sj.im.data.PushDataBean;

import java.util.Objects;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import unnamed.JsonUtils;

public final class ZMPushMessageReceiver extends PushMessageReceiver {
    @Override // io.rong.push.notification.PushMessageReceiver
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
        // context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null message gives fromJson a null string; a null result returns false before the
        // requireNonNull checks below are reached.
        PushDataBean pushDataBean = JsonUtils.fromJson(pushNotificationMessage != null ? pushNotificationMessage.getPushData() : null, PushDataBean.class);
        if (pushDataBean == null) {
            return false;
        }
        Objects.requireNonNull(context);
        Objects.requireNonNull(pushNotificationMessage);
        Uri.Builder appendQueryParameter = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation").appendPath(pushNotificationMessage.getConversationType().getName()).appendQueryParameter("title", TextUtils.isEmpty(pushNotificationMessage.getPushTitle()) ? pushNotificationMessage.getTargetUserName() : pushNotificationMessage.getPushTitle()).appendQueryParameter("isFromPush", "true");
        // Private chats add sender fields and group chats add server, group and channel ids; any
        // other conversation type gets only the shared parameters.
        if (pushNotificationMessage.getConversationType().getName().equals("private")) {
            appendQueryParameter.appendQueryParameter("sender_uid", pushDataBean.getSender_uid());
            appendQueryParameter.appendQueryParameter("sender_nickname", pushDataBean.getSender_nickname());
        } else if (pushNotificationMessage.getConversationType().getName().equals("group")) {
            appendQueryParameter.appendQueryParameter("server_id", pushDataBean.getServer_id());
            appendQueryParameter.appendQueryParameter("group_id", pushDataBean.getGroup_id());
            appendQueryParameter.appendQueryParameter("channel_id", pushDataBean.getChannel_id());
        }
        // msgUid is added for every conversation type, after the type-specific parameters.
        appendQueryParameter.appendQueryParameter("msgUid", pushNotificationMessage.getPushId());
        intent.setData(appendQueryParameter.build());
        Log.d("MainActivity", "onNotificationMessageClicked: " + appendQueryParameter.build());
        // Limiting the intent to this package means only this app's activities with a matching
        // data filter can receive it.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
        return true;
    }
}
