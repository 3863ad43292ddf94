// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// EglBase, the EGL context holder, and its shareable Context. There is no GPU here, so it holds no EGL objects.
package unnamed;

public interface EglBase {
    int[] CONFIG = new int[0];

    interface Context {
    }
}
