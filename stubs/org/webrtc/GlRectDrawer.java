// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the GL drawer that EglRenderer draws with (GlRectDrawer).
package unnamed;

public class RendererEvents {
}
