// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the enumerator of the cameras of android.hardware.Camera; there is no camera here.
package unnamed;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] a() {
        return new String[0];
    }

    @Override
    public boolean a(String deviceName) {
        return false;
    }

    @Override
    public VideoCapturer a(String deviceName, Object eventsHandler) {
        return null;
    }
}
