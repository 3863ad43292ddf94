/*
 * A test screen whose tv1 view, when clicked, asks the Rong IM core client for up to 20 messages
 * from the private conversation "SysUsrMsg" and logs the count, the list and the error code and
 * message through one static Logger. The listener is a single shared stateless instance that
 * creates a new callback for each request; the view cache methods are not used by onCreate.
 */
package com.obdario.sj;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.List;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Logger;

public final class TestActivity extends AppCompatActivity {

    public HashMap __$_findViewCache;

    public static final String TAG = "TestActivity";

    /**
     * Holds no state, so the one shared instance can serve any number of clicks.
     */
    public static final class LoadMessagesClickListener implements View.OnClickListener {
        public static final LoadMessagesClickListener instance = new LoadMessagesClickListener();

        @Override
        public final void onClick(View view) {
            HistoryMessageOption historyMessageOption = new HistoryMessageOption();
            historyMessageOption.setCount(20);
            historyMessageOption.setDataTime(0);

            // The result arrives asynchronously in MessagesCallback; this method returns at once.
            RongCoreClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "SysUsrMsg", historyMessageOption,
                    new MessagesCallback());
        }

        public static final class MessagesCallback implements IRongCoreCallback.IGetMessageCallback {

            @Override
            public void onComplete(List<Message> result, IRongCoreEnum.CoreErrorCode code) {
                // Each value is null-guarded: a null list logs a null count, and a null error code
                // logs null for both the code and its message.
                TestActivity.Companion.getLogger().log(result != null ? Integer.valueOf(result.size()) : null, result,
                        code != null ? Integer.valueOf(code.code) : null,
                        code != null ? code.getMessage() : null);
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final Logger getLogger() {
            return TestActivity.logger;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Declared before logger, which is safe because getLogger reads the field only when called,
     * after static initialization has finished.
     */
    public static final Companion Companion = new Companion(null);
    public static final Logger logger = new Logger("TestActivity");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Looks the view up directly, bypassing the cache below, and reuses the same listener
        // instance.
        findViewById(R.id.tv1).setOnClickListener(LoadMessagesClickListener.instance);
    }

    public void _$_clearFindViewByIdCache() {
        if (__$_findViewCache != null) {
            __$_findViewCache.clear();
        }
    }

    public View _$_findCachedViewById(int id) {
        if (__$_findViewCache == null) {
            __$_findViewCache = new HashMap();
        }

        // A cached null is fetched again each time, since get cannot tell a stored null from a
        // missing key.
        View view = (View) __$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            __$_findViewCache.put(id, view);
        }

        return view;
    }
}
