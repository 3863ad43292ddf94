// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.zmf;

import android.content.Context;
import android.view.SurfaceView;

/** Cameras and renders: there is no camera here, so the names are fixed and nothing is drawn. */
public class ZmfVideo {
    public static String CaptureBack() { return "back"; }
    public static String CaptureFront() { return "front"; }
    public static int cameraGetCount() { return 0; }
    public static int cameraGetName(int index, String[] facing) { return -1; }
    public static int captureStart(String capture, int width, int height, int fps) { return 0; }
    public static int captureStopAll() { return 0; }
    public static int initialize(Context context) { return 0; }
    public static int renderAdd(Object view, String source, int index, int mode) { return 0; }
    public static int renderFillMode(Object view, String source, int mode) { return 0; }
    public static int renderListenRotation(int a, int b) { return 0; }
    public static SurfaceView renderNew(Context context) { return new SurfaceView(context); }
    public static int renderRemoveAll(Object view) { return 0; }
    public static int renderStart(Object view) { return 0; }
    public static int renderStop(Object view) { return 0; }
    public static int screenOrientation(int orientation) { return 0; }
}
