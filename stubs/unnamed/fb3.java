// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// VideoSink under the short name the WebRTC kit uses.
package unnamed;

public interface fb3 extends VideoSink {
}
