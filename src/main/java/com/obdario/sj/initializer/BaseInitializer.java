/*
 * Does no work of its own and returns a placeholder; it exists so androidx.startup runs
 * SdkInitializerEntry, and through it that initializer's whole dependency chain, first.
 */
package com.obdario.sj.initializer;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 基础模块
 */
public final class BaseInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new Object();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.listOf(SdkInitializerEntry.class);
    }
}
