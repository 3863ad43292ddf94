/*
 * Takes local broadcasts carrying an instant message payload and republishes each known message
 * type on LCLiveDataBus. The payload is read from the extra_zm_message extra, matched against the
 * message classes in turn, and posted under a key built from the class's simple name and the
 * message's action, so listeners subscribe by that key. Payloads of any other type, or a missing
 * extra, are logged and then dropped.
 */
package com.obdario.sj.lc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdario.sj.common.LCLiveDataBus;
import com.obdario.sj.im.messageType.ZMAudioChl;
import com.obdario.sj.im.messageType.ZMChannelMember;
import com.obdario.sj.im.messageType.ZMChannelMsg;
import com.obdario.sj.im.messageType.ZMChannelProfile;
import com.obdario.sj.im.messageType.ZMContact;
import com.obdario.sj.im.messageType.ZMNewPost;
import com.obdario.sj.im.messageType.ZMServCmp;
import com.obdario.sj.im.messageType.ZMServMember;
import com.obdario.sj.im.messageType.ZMServProfile;
import com.obdario.sj.im.messageType.ZMServRole;
import com.obdario.sj.im.messageType.ZMSysMsg;
import com.obdario.sj.im.messageType.ZMUserProfile;

import io.rong.imlib.model.MessageContent;

/**
 * 数据转发
 */
public final class ZMLCMessageReceiver extends BroadcastReceiver {

    public final String logTag = "ZMLCMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent ends here; a missing or null extra passes on as null, which matches no
        // instanceof check below.
        if (intent == null) return;
        // The cast fails with ClassCastException if the extra holds some other Parcelable type.
        final MessageContent messageContent = (MessageContent) intent.getParcelableExtra("extra_zm_message");

        Log.d(logTag, "onReceive: " + messageContent);
        // Branches are tried in order and the first match wins; the key is the simple class name,
        // an underscore and getAction(), so a ZMUserProfile whose action is Blocked goes to
        // ZMUserProfile_Blocked. Renaming a message class changes its key, and listeners keyed by
        // the old name stop receiving.
        if (messageContent instanceof ZMUserProfile) {
            Log.d(logTag, "onUserProfileMessage");
            LCLiveDataBus.instance.getStickLiveData(ZMUserProfile.class.getSimpleName() + "_" + ((ZMUserProfile) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMSysMsg) {
            LCLiveDataBus.instance.getStickLiveData(ZMSysMsg.class.getSimpleName() + "_" + ((ZMSysMsg) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMServProfile) {
            LCLiveDataBus.instance.getStickLiveData(ZMServProfile.class.getSimpleName() + "_" + ((ZMServProfile) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMServMember) {
            // This branch alone uses setValue, which on a LiveData delivers at once and needs the
            // main thread, while the others use postValue, which hands the value to the main
            // thread later.
            LCLiveDataBus.instance.getStickLiveData(ZMServMember.class.getSimpleName() + "_" + ((ZMServMember) messageContent).getAction())
                    .setValue(messageContent);
        } else if (messageContent instanceof ZMServRole) {
            LCLiveDataBus.instance.getStickLiveData(ZMServRole.class.getSimpleName() + "_" + ((ZMServRole) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMServCmp) {
            LCLiveDataBus.instance.getStickLiveData(ZMServCmp.class.getSimpleName() + "_" + ((ZMServCmp) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMChannelProfile) {
            LCLiveDataBus.instance.getStickLiveData(ZMChannelProfile.class.getSimpleName() + "_" + ((ZMChannelProfile) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMChannelMember) {
            LCLiveDataBus.instance.getStickLiveData(ZMChannelMember.class.getSimpleName() + "_" + ((ZMChannelMember) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMChannelMsg) {
            LCLiveDataBus.instance.getStickLiveData(ZMChannelMsg.class.getSimpleName() + "_" + ((ZMChannelMsg) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMAudioChl) {
            LCLiveDataBus.instance.getStickLiveData(ZMAudioChl.class.getSimpleName() + "_" + ((ZMAudioChl) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMContact) {
            LCLiveDataBus.instance.getStickLiveData(ZMContact.class.getSimpleName() + "_" + ((ZMContact) messageContent).getAction())
                    .postValue(messageContent);
        } else if (messageContent instanceof ZMNewPost) {
            // ZMNewPost carries no action in its key, so all new-post messages share the single
            // key ZMNewPost_post.
            LCLiveDataBus.instance.getStickLiveData(ZMNewPost.class.getSimpleName() + "_" + "post")
                    .postValue(messageContent);
        }
    }
}
