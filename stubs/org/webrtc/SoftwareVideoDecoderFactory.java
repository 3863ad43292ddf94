// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the factory of software video decoders. There are no codecs here.
package unnamed;

public class SoftVideoDecoderFactory implements VideoDecoderFactory {
}
