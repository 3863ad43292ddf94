/*
 * Rewrites a URL string so that its host is in ASCII form, keeping protocol, port, path, query and
 * fragment.
 */
package unnamed;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Utility class for URL normalization
 */
public final class UrlNormalizer {
    public static final Companion Companion = new Companion(null);

    public static String normalize(String str) throws MalformedURLException {
        return Companion.normalize(str);
    }

    public static final class Companion {
        public Companion() {}

        public final String normalize(String str) throws MalformedURLException {
            Intrinsics.checkNotNullParameter(str, "str");

            URL url = new URL(str);
            // IDN.toASCII turns a Unicode host into its ASCII form; for example, bücher.example
            // becomes xn--bcher-kva.example. getFile holds the path and query but not the
            // fragment, so the fragment is appended below.
            StringBuilder sb = new StringBuilder(new URL(url.getProtocol(), IDN.toASCII(url.getHost(),
                    IDN.ALLOW_UNASSIGNED), url.getPort(), url.getFile()).toString());
            if (url.getRef() != null) {
                sb.append("#");
                sb.append(url.getRef());
            }
            return sb.toString();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
