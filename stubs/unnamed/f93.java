// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the factory of EglBase (f93.b() = EglBase.create()); there is no GPU here, so it holds no EGL objects.
package unnamed;

public final class f93 {
    private f93() {
    }

    public static g93 b() {
        final g93.b context = new g93.b() {
        };
        return new g93() {
            @Override
            public g93.b b() {
                return context;
            }

            @Override
            public EglBase2.CodecConfig getCodecConfig() {
                return context;
            }
        };
    }
}
