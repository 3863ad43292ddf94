// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the GL drawer that EglRenderer draws with.
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
}
