/*
 * Gives ExoPlayer only a Matroska extractor through the shared instance. The Uri-and-headers
 * overload defers to the interface default, which calls the no-argument form, so every input is
 * handled as Matroska regardless of Uri or headers.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.util.List;
import java.util.Map;

public final class MatroskaExtractorsFactory implements ExtractorsFactory {

    public static final MatroskaExtractorsFactory instance =
            new MatroskaExtractorsFactory();

    private MatroskaExtractorsFactory() {
    }


    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }

    @Override
    public Extractor[] createExtractors() {
        return MatroskaExtractor.FACTORY.createExtractors();
    }
}
