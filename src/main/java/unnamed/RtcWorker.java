package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveKit;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The voice engine's thread: it owns the interactive kit, whose events arrive on this thread's
 * looper, and runs every engine call here. A call from another thread waits for its result.
 */
public class RtcWorker extends HandlerThread {

    public interface WorkerExitCallback {
        void onExit();
    }

    private static final String SERVICE_NAME = "voice";

    private final Context context;
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;
    private QHVCInteractiveKit engine;
    private WorkerExitCallback exitCallback;

    /** debug: the kit talks to the vendor's test servers. */
    public RtcWorker(boolean debug, Context context) {
        super("RtcWorker");
        this.context = context;
        QHVCInteractiveKit.setDebugEnv(debug);
    }

    /** Starts the thread once; a started worker is left running. */
    @Override
    public synchronized void start() {
        if (getState() == State.NEW) {
            super.start();
        }
    }

    @Override
    protected void onLooperPrepared() {
        handler = new Handler(getLooper());
        engine = new QHVCInteractiveKit();
        ready.countDown();
    }

    public void waitForReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public QHVCInteractiveKit getEngine() {
        return engine;
    }

    public void setExitCallback(WorkerExitCallback callback) {
        exitCallback = callback;
    }

    /**
     * Signs the session in with the user's signature (token) and loads the engine for the room; the
     * vendor's scheduling server is asked at the app's own server (its stored base URL + "rtc").
     */
    public int loadEngine(final String roomId, final String uid, final String token, final Map<String, String> extra,
                          final QHVCInteractiveEventHandler eventHandler) {
        return call(() -> {
            extra.put("server_domain", HttpUrls.INSTANCE.getBaseUrl() + "rtc");
            engine.setPublicServiceInfo(SERVICE_NAME, EngineConstants.appKey, token, EngineConstants.channelId, extra);
            return engine.loadEngine(roomId, uid, token, extra, eventHandler);
        });
    }

    /** The client role (1 speaks, 2 listens) and the audio profile of the scene. */
    public void configEngine(final int role, final int profile, final int scenario) {
        call(() -> {
            engine.setClientRole(role);
            return engine.setAudioProfile(profile, scenario);
        });
    }

    public int joinChannel() {
        return call(() -> engine.joinChannel());
    }

    /** Leaves the room; an engine that never joined has nothing to leave and is released at once. */
    public void leaveChannel(String roomId) {
        int ret = call(() -> engine.leaveChannel());
        if (ret != 0) {
            exit();
        }
    }

    public void setupLocalVideo(final boolean enable, final Object view, final String uid, final String sn) {
        if (enable) {
            call(() -> engine.setupLocalVideo(view, 1, uid));
        }
    }

    /** An engine error ends the session: the engine is released so that a new one can be loaded. */
    public void reportError(String message) {
        Log.e(RtcManager.TAG, message);
        exit();
    }

    /** Releases the engine and ends the thread. */
    public void exit() {
        call(() -> {
            engine.destroy();
            return 0;
        });
        quitSafely();
        if (exitCallback != null) {
            exitCallback.onExit();
        }
    }

    private int call(final Callable<Integer> work) {
        waitForReady();
        if (Thread.currentThread() == this) {
            return run(work);
        }
        final int[] result = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        if (!handler.post(() -> {
            result[0] = run(work);
            done.countDown();
        })) {
            return -1;
        }
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    private static int run(Callable<Integer> work) {
        try {
            return work.call();
        } catch (Exception e) {
            Log.e(RtcManager.TAG, "engine call failed", e);
            return -1;
        }
    }
}
