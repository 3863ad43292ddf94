// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the converter of textures to YUV buffers.
package unnamed;

public class YuvConverter {
}
