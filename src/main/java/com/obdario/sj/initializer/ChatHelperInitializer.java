package com.obdario.sj.initializer;

import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.Result;

import unnamed.ChatHelper;
import unnamed.em2;
import unnamed.jp2;
import unnamed.nl2;

/**
 * 聊天初始化
 */
public final class ChatHelperInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        jp2.c(context, "context");
        Object o;
        // Any throw from ChatHelper.init is caught and only printed. Startup continues, and later
        // initializers still run without chat being set up.
        try {
            Result.Companion companion = Result.Companion;
            ChatHelper.INSTANCE.init(context);
            o = Result.constructor_impl(Log.d("Initializer", "ChatHelperInitializer"));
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
        // RCInitializer, and so AppConfigHolder.init, is attempted before ChatHelper.init runs.
        return em2.a(RCInitializer.class);
    }
}
