/*
 * Enlarges Glide's source executor, the pool that loads image data from its origin, to four times
 * Glide's computed best thread count; the other options keep what super.applyOptions sets. For
 * example, a best count of 4 gives 16 source threads.
 */
package com.obdario.sj.common;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import kotlin.jvm.internal.Intrinsics;

public final class ZMAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        super.applyOptions(context, builder);
        GlideExecutor.Builder executorBuilder = GlideExecutor.newSourceBuilder();
        executorBuilder.setThreadCount(GlideExecutor.calculateBestThreadCount() * 4);
        builder.setSourceExecutor(executorBuilder.build());
    }
}
