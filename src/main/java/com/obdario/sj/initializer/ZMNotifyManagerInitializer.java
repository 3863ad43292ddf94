package com.obdario.sj.initializer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.Result;

import unnamed.FloatNotificationManager;
import unnamed.em2;
import unnamed.jp2;
import unnamed.nl2;

/**
 * 通知弹窗设置
 */
public final class ZMNotifyManagerInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        jp2.c(context, "context");
        Object o;
        try {
            Result.Companion companion = Result.Companion;
            // The cast requires the Application. Any other Context throws ClassCastException,
            // which the catch only prints, leaving FloatNotificationManager uninitialized.
            FloatNotificationManager.INSTANCE.init(((Application) context));
            o = Result.constructor_impl(Log.d("Initializer", "ZMNotifyManagerInitializer"));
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
        // ChatHelperInitializer is attempted first, so chat and config setup precede the
        // notification manager.
        return em2.a(ChatHelperInitializer.class);
    }
}
