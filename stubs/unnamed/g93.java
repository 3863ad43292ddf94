// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// EglBase under the short name the WebRTC kit uses; g93.b is its shareable context, b() returns it.
package unnamed;

public interface g93 extends EglBase2 {
    interface b extends EglBase2.CodecConfig {
    }

    b b();
}
