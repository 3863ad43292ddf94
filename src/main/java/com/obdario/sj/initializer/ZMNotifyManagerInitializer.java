/*
 * Initializes the floating notification manager at startup once ChatHelperInitializer has run,
 * catching and printing any failure so startup continues.
 */
package com.obdario.sj.initializer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.FloatNotificationManager;

/**
 * 通知弹窗设置
 */
public final class ZMNotifyManagerInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object o;
        try {
            // The context is cast to Application; if androidx.startup hands in any other Context,
            // the ClassCastException lands in the catch below and init is skipped.
            FloatNotificationManager.INSTANCE.init(((Application) context));
            o = Log.d("Initializer", "ZMNotifyManagerInitializer");
        } catch (Throwable error) {
            o = ResultKt.createFailure(error);
        }

        Throwable failure = o instanceof Result.Failure ? ((Result.Failure) o).exception : null;
        if (failure != null) {
            failure.printStackTrace();
        }

        // The placeholder is returned whether or not init succeeded, so dependants cannot tell a
        // failure apart.
        return new Object();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.listOf(ChatHelperInitializer.class);
    }
}
