/*
 * Initializes the chat helper with the given context during app startup, after RCInitializer has
 * run. Any exception is caught, wrapped as a Kotlin Result failure and its stack trace printed, so
 * a failing chat setup never stops startup.
 */
package com.obdario.sj.initializer;

import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ChatHelper;

/**
 * 聊天初始化
 */
public final class ChatHelperInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object o;
        try {
            ChatHelper.INSTANCE.init(context);
            o = Log.d("Initializer", "ChatHelperInitializer");
        } catch (Throwable error) {
            o = ResultKt.createFailure(error);
        }
        // Log.d returns a boxed int on success, so only the catch path yields a Result.Failure
        // here.
        Throwable failure = o instanceof Result.Failure ? ((Result.Failure) o).exception : null;
        if (failure != null) {
            failure.printStackTrace();
        }
        return new Object();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.listOf(RCInitializer.class);
    }
}
