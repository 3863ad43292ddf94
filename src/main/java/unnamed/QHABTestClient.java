/*
 * Forwards A/B-test calls to a content provider through ContentResolver.call, running each call on
 * one shared single-thread executor. initialize stores the context and app key and registers the
 * listener, then queues a task that builds the provider uri and sends the init call; because the
 * executor runs tasks one at a time in order, calls queued after initialize see that uri. The
 * other methods each queue one remote call with their own bundle, and getTestInfos waits for its
 * result.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.TestInfo;
import com.qihoo.sdk.report.abtest.e;
import com.qihoo.sdk.report.abtest.h;
import com.qihoo.sdk.report.b_2;
import com.qihoo.sdk.report.c.g;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@TargetApi(11)
public final class QHABTestClient implements ABTestApi {
    /**
     * Static, so every instance queues onto the same thread; initialize may replace it with the
     * result of g.a.
     */
    public static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public Context context;
    public Uri uri;
    public String appKey;

    public static Bundle callRemote(final QHABTestClient root, final String method, final Bundle parameters) throws Throwable {
        h.c(String.format("client call method:%s", method));
        // Adds the app key to the caller's bundle in place, so bundles passed in, such as the one
        // given to save, come back holding it.
        parameters.putString("key_appkey", root.appKey);
        Bundle result = root.context.getContentResolver().call(root.uri, method, null, parameters);
        // A null reply is returned as null with no error.
        if (result == null) {
            return null;
        }
        // The class loader is set before reading the reply so the serializable and parcelable
        // contents unmarshal with this app's classes.
        result.setClassLoader(root.getClass().getClassLoader());
        Throwable exp = (Throwable) result.getSerializable("ex");
        // A throwable sent back under ex is rethrown wrapped in ABTestRemoteException.
        if (exp != null) {
           throw new ABTestRemoteException(exp);
        }
        return result;
    }

    @Override
    public final void initialize(final Context context, final ABTestConfig config) {
        try {
            // Context and app key are set before applyListener, which uses both for the wrapper
            // and the registration key.
            this.context = context;
            this.appKey = config.c;
            g.a(context);
            EXECUTOR = g.a(EXECUTOR);

            applyListener(config.h);

            b_2 task = new b_2(false) {
                @Override
                public final void a() throws Throwable {
                    // The uri is built on the executor thread, so remote calls queued after this
                    // task use it, while any call queued before initialize would see a null uri.
                    QHABTestClient.this.uri = Uri.parse("content://" + QHConfig.getABTestAuthorities() + config.c);
                    Bundle parameters = new Bundle(QHABTestClient.class.getClassLoader());
                    parameters.putParcelable("key_config", config);
                    callRemote(QHABTestClient.this, "METHOD_INIT", parameters);
                }
            };
            EXECUTOR.execute(task);

        } catch (Throwable t) {
            h.a("init", t);
        }
    }

    public final void applyListener(ABTestListener listener) {
        final ABTestListener innerListener;
        // A non-null listener is wrapped with the context and app key; null is registered
        // unwrapped under the app key.
        if (listener != null) {
            innerListener = new ABTestListenerWrapper(context, appKey, true, false, listener);
        } else {
            innerListener = listener;
        }

        ABTestManager.INSTANCE.registerListener(appKey, innerListener);
    }


    @Override
    public final void save(final Bundle bundlePersistence) {
        b_2 task = new b_2(false) {
            @Override
            public final void a() throws Throwable {
                callRemote(QHABTestClient.this, "onActivityResumed", bundlePersistence);
            }
        };
        EXECUTOR.execute(task);
    }

    @Override
    public final void restore(final Bundle save) {
        b_2 task = new b_2(false) {
            @Override
            public final void a() throws Throwable {
                Bundle parameters = new Bundle(QHABTestClient.class.getClassLoader());
                parameters.putBundle("key_CustomLabels", save);
                callRemote(QHABTestClient.this, "METHOD_SET_CUSTOMLABELS", parameters);
            }
        };
        EXECUTOR.execute(task);
    }

    @Override
    public final void release() {
        b_2 task = new b_2(false) {
            @Override
            public final void a() throws Throwable {
                // Sends an empty bundle, so only the app key goes to the provider.
                callRemote(QHABTestClient.this, "onActivityPaused", new Bundle());
            }
        };
        EXECUTOR.execute(task);
    }

    @Override
    public final TestInfo[] getTestInfos() {
        try {
            // Blocks the caller up to 3 seconds for the queued fetch; a timeout, interruption or
            // failure returns null.
            return EXECUTOR.submit(new Callable<TestInfo[]>() {
                @Override
                public final TestInfo[] call() throws Exception {
                    return fetchTestInfos();
                }

                public final TestInfo[] fetchTestInfos() throws Exception {
                    Bundle parameters = new Bundle(QHABTestClient.class.getClassLoader());
                    Bundle result;
                    TestInfo[] tests = null;
                    // Remote errors are caught here, so the task completes with null rather than
                    // failing the future.
                    try {
                        result = callRemote(QHABTestClient.this, "METHOD_GET_CURRENTTESTS", parameters);
                        if (result != null) {
                            result.setClassLoader(getClass().getClassLoader());
                            tests = e.a(result.getParcelableArray("ret"));
                        }
                    } catch (Throwable t) {
                        h.a("getCurrentTests", t);
                    }
                    return tests;
                }
            }).get(3, TimeUnit.SECONDS);
        } catch (Throwable t) {
            h.a("getCurrentTests", t);
            return null;
        }
    }

    @Override
    public final void setListener(ABTestListener listener) {
        applyListener(listener);
    }

    @Override
    public final void setTestId(final String testId) {
        b_2 task = new b_2(false) {
            @Override
            public final void a() throws Throwable {
                Bundle bundle = new Bundle();
                bundle.putString("dataString", testId);
                callRemote(QHABTestClient.this, "onActivityNewIntent", bundle);
            }
        };
        EXECUTOR.execute(task);
    }

    @Override
    public final void addTestInfo(final TestInfo testInfo) {
        b_2 task = new b_2(false) {
            @Override
            public final void a() throws Throwable {
                Bundle bundle = new Bundle();
                bundle.putParcelable("joinTest", testInfo);
                callRemote(QHABTestClient.this, "onJoinTest", bundle);
            }
        };
        EXECUTOR.execute(task);
    }
}
