/*
 * Runs the app config holder's init at startup once QHVCInitializer and CommonInitializer have
 * both completed, since androidx.startup runs every listed dependency before create. Failures are
 * caught and printed rather than thrown, and a fresh placeholder object is returned either way.
 */
package com.obdario.sj.initializer;

import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import com.obdario.sj.common.initializer.CommonInitializer;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.AppConfigHolder;

/**
 * 融云初始化
 */
public final class RCInitializer implements Initializer<Object> {

    @Override
    public Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object o;
        try {
            AppConfigHolder.INSTANCE.init();
            o = Log.d("Initializer", "RCInitializer");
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
        // ChatHelperInitializer depends on this initializer, so chat setup waits until both
        // classes listed here have run; changing this list shifts when chat starts too.
        return CollectionsKt.listOf(new Class[]{
                QHVCInitializer.class,
                CommonInitializer.class});
    }
}
