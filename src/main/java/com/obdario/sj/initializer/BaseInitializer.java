package com.obdario.sj.initializer;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.List;

import unnamed.fm2;
import unnamed.jp2;

/**
 * 基础模块
 */
public final class BaseInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        jp2.c(context, "context");
        return new Object();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // SdkInitializerEntry runs before this, and that pulls in the whole chain down to
        // RCInitializer's dependencies.
        return fm2.e(new Class[]{SdkInitializerEntry.class});
    }
}
