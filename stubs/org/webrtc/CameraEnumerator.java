// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the cameras' enumerator.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    VideoCapturer createCapturer(String deviceName, Object eventsHandler);
}
