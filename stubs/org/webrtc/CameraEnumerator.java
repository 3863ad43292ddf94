// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the cameras' enumerator: a() their names, a(name) whether it faces front, a(name, handler) a capturer of it.
package unnamed;

public interface CameraEnumerator {
    String[] a();

    boolean a(String deviceName);

    VideoCapturer a(String deviceName, Object eventsHandler);
}
