// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// EglBase, the EGL context holder, and its shareable Context. There is no GPU here, so it holds no EGL objects.
package org.webrtc;

public interface EglBase {
    int[] CONFIG_PLAIN = new int[0];

    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        final Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }
        };
    }
}
