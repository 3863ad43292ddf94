/*
 * Sets up the share helpers, push notification channels, channel helper, quick login, lifecycle
 * checker and notification icon in one ordered block, and registers ZMLCMessageReceiver on the
 * local broadcast bus for the com.obdario.sj.lc.message action. It runs after
 * ZMNotifyManagerInitializer and, through that, the chat and config initializers. Everything sits
 * in one try, so the first exception skips all later steps; the error is only printed and startup
 * goes on.
 */
package com.obdario.sj.initializer;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.Initializer;

import com.obdario.opensdk.WXApiManager;
import com.obdario.sj.R;
import com.obdario.sj.common.utils.AppLifecycleChecker;
import com.obdario.sj.lc.ZMLCMessageReceiver;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ChannelHelper;
import unnamed.GlobalLcObserver;
import unnamed.NotificationSender;
import unnamed.PushChannelManager;
import unnamed.QqShareHelper;
import unnamed.QuickLoginHelper;
import unnamed.WeiboShareHelper;

/**
 * sdk数据
 */
public final class SdkInitializerEntry implements Initializer<Object> {


    @Override
    public Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object o;
        try {

            // 初始化
            WXApiManager.instance.init(context);

            QqShareHelper.INSTANCE.createClient(context);

            WeiboShareHelper.INSTANCE.init(context);

            PushChannelManager.INSTANCE.createChannels();
            ChannelHelper.INSTANCE.init();

            // LocalBroadcastManager delivers only within this process; intents sent with this
            // action and an extra_zm_message extra reach ZMLCMessageReceiver, which forwards them
            // to listeners.
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
            ZMLCMessageReceiver receiver = new ZMLCMessageReceiver();
            IntentFilter intentFilter = new IntentFilter("com.obdario.sj.lc.message");
            instance.registerReceiver(receiver, intentFilter);

            // 清理数据
            GlobalLcObserver.Companion.getInstance().clear();

            QuickLoginHelper.INSTANCE.init(context);

            AppLifecycleChecker.INSTANCE.register();

            //设置小图标
            NotificationSender.INSTANCE.setSmallIcon2(R.mipmap.ic_launcher);
            // Unit marks success; only the catch branch stores a Result.Failure, which the check
            // below prints.
            o = Unit.INSTANCE;

        } catch (Throwable error) {
            o = ResultKt.createFailure(error);
        }

        Throwable failure = o instanceof Result.Failure ? ((Result.Failure) o).exception : null;
        if (failure != null) {
            failure.printStackTrace();
        }

        return new Object();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.listOf(ZMNotifyManagerInitializer.class);
    }
}
