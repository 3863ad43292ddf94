package com.obdario.sj.initializer;

import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import com.obdario.sj.common.initializer.CommonInitializer;

import java.util.List;

import kotlin.Result;

import unnamed.AppConfigHolder;
import unnamed.fm2;
import unnamed.jp2;
import unnamed.nl2;

/**
 * 融云初始化
 */
public final class RCInitializer implements Initializer<Object> {

    @Override
    public Object create(Context context) {
        jp2.c(context, "context");
        Object o;
        // A failure in AppConfigHolder.init is printed and swallowed. ChatHelperInitializer still
        // runs after this with whatever config state is left.
        try {
            Result.Companion companion = Result.Companion;
            AppConfigHolder.INSTANCE.init();
            o = Result.constructor_impl(Log.d("Initializer", "RCInitializer"));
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
        // Both of these complete before AppConfigHolder.init is reached. Their own failures do not
        // stop this create.
        return fm2.c(new Class[]{
                QHVCInitializer.class,
                CommonInitializer.class});
    }
}
