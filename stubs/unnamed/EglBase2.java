// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// EglBase under the name the factory and the views use; CodecConfig is its shareable context.
package unnamed;

public interface EglBase2 extends EglBase {
    interface CodecConfig extends EglBase.Context {
    }

    CodecConfig getCodecConfig();
}
