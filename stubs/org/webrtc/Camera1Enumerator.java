// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the enumerator of the cameras of android.hardware.Camera; there is no camera here.
package org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[0];
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return false;
    }

    @Override
    public VideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        return null;
    }
}
