// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a track's receiver.
package org.webrtc;

public class RtpReceiver {
    public interface Observer {
        void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType);
    }

    private Observer observer;

    public void SetObserver(Observer observer) {
        this.observer = observer;
    }
}
