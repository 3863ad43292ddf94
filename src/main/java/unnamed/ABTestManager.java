/*
 * Keeps a shared map of A/B test listeners keyed by string and registers broadcast receivers for a
 * test-updated action and an update-completed action. Both actions are prefixed with the host
 * app's package name. registerListener adds or removes listeners and creates one update receiver
 * the first time a listener is added. registerCompletedReceiver creates its receiver once, and
 * sendTestUpdateCompleted builds the matching completed intent carrying the app key. Methods that
 * touch the receiver fields are synchronized on the instance, so each receiver field holds at most
 * one registered receiver at a time.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.common.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ABTestManager {
    public static final ABTestManager INSTANCE = new ABTestManager();

    public Map<String, ABTestListener> listeners = new HashMap<>();
    public BroadcastReceiver testUpdatedReceiver;
    public BroadcastReceiver completedReceiver;

    public ABTestManager() {
        new ArrayList<>();
    }

    /**
     * Concatenates with no separator, so the action must start with a dot: package com.example.app
     * with .TEST_UPDATED gives com.example.app.TEST_UPDATED.
     */
    public static String buildAction(Context context, String action) {
        String packageName = context.getPackageName();
        return packageName + action;
    }

    public static void sendTestUpdateCompleted(Context context, String appKey) {
        com.qihoo.sdk.report.abtest.h.c("sendTestUpdateCompleted");
        Intent intent = new Intent(buildAction(context, ".TEST_UPDATED_COMPLETED"));
        intent.putExtra("appKey", appKey);
        e.a(context, intent);
    }

    /**
     * Context comes from a static field, not a parameter, so nothing registers until that field is
     * set. A null listener means removal: it unregisters the update receiver that every key shares
     * and drops only this key from the map.
     */
    public final synchronized void registerListener(String key, ABTestListener listener) {
        Context context = com.qihoo.sdk.report.abtest.b.a;
        if (context == null) {
            com.qihoo.sdk.report.abtest.h.a("context is null.", new Throwable());
            return;
        }
        if (listener == null) {
            if (this.testUpdatedReceiver != null) {
                context.unregisterReceiver(this.testUpdatedReceiver);
                this.testUpdatedReceiver = null;
            }
            this.listeners.remove(key);
            return;
        }
        // One receiver serves every key, so later calls only add to the map.
        if (this.testUpdatedReceiver == null) {
            ABTestReceiver receiver = new ABTestReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(buildAction(context, ".TEST_UPDATED"));
            this.testUpdatedReceiver = receiver;
            // Only senders holding the SDK's permission can deliver this broadcast.
            context.registerReceiver(receiver, intentFilter, com.qihoo.sdk.report.common.h.c, null);
        }
        this.listeners.put(key, listener);
    }

    public final synchronized void registerCompletedReceiver(Context context) {
        if (context == null) {
            com.qihoo.sdk.report.abtest.h.a("context is null.", new Throwable());
            return;
        }
        if (this.completedReceiver == null) {
            ABTestReceiver receiver = new ABTestReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(buildAction(context, ".TEST_UPDATED_COMPLETED"));
            this.completedReceiver = receiver;
            context.registerReceiver(receiver, intentFilter, com.qihoo.sdk.report.common.h.c, null);
        }
    }
}
