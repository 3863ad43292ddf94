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

import unnamed.ChannelHelper;
import unnamed.GlobalLcObserver;
import unnamed.NotificationSender;
import unnamed.PushChannelManager;
import unnamed.QqShareHelper;
import unnamed.QuickLoginHelper;
import unnamed.WeiboShareHelper;
import unnamed.em2;
import unnamed.jp2;
import unnamed.nl2;
import unnamed.sl2;

/**
 * sdk数据
 */
public final class SdkInitializerEntry implements Initializer<Object> {


    @Override
    public Object create(Context context) {
        jp2.c(context, "context");
        Object o;
        // All steps share one try, so the first throw skips every later step. For example, a WX
        // failure leaves the message receiver unregistered and the small icon unset, and the error
        // is only printed.
        try {
            Result.Companion companion = Result.Companion;

            // 初始化
            WXApiManager.instance.init(context);

            QqShareHelper.INSTANCE.createClient(context);

            WeiboShareHelper.INSTANCE.init(context);

            PushChannelManager.INSTANCE.createChannels();
            ChannelHelper.INSTANCE.init();

            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
            ZMLCMessageReceiver receiver = new ZMLCMessageReceiver();
            // This action string must equal the one senders broadcast through
            // LocalBroadcastManager. Only in-process broadcasts with this action reach the
            // receiver.
            IntentFilter intentFilter = new IntentFilter("com.obdario.sj.lc.message");
            instance.registerReceiver(receiver, intentFilter);

            // 清理数据
            GlobalLcObserver.Companion.getLazyInstance().clear();

            QuickLoginHelper.INSTANCE.init(context);

            AppLifecycleChecker.INSTANCE.register();

            //设置小图标
            NotificationSender.INSTANCE.setSmallIcon2(R.mipmap.ic_launcher);
            o = Result.constructor_impl(sl2.a);

        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            o = Result.constructor_impl(nl2.a(error));
        }

        Throwable failure = Result.exceptionOrNull_impl(o);
        if (failure != null) {
            failure.printStackTrace();
        }

        return new Object();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // ZMNotifyManagerInitializer and everything it depends on are attempted before any SDK
        // here is set up.
        return em2.a(ZMNotifyManagerInitializer.class);
    }
}
