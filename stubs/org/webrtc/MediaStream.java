// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a remote stream's tracks.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
}
