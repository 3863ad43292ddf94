/*
 * Exposes one shared ExtractorsFactory that hands out extractors from the library's AMR extractor
 * factory.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;

import java.util.List;
import java.util.Map;

/**
 * Factory for amr {@link Extractor} instances.
 */
public final class AmrExtractorsFactory implements ExtractorsFactory {
    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public static final AmrExtractorsFactory INSTANCE = new AmrExtractorsFactory();

    private AmrExtractorsFactory() {}

    @Override
    public final Extractor[] createExtractors() {
        // Each call asks the library factory for a new array, so callers do not share extractor
        // instances.
        return AmrExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        // The interface's default ignores the URI and headers and calls createExtractors(), so
        // both overloads give the same kind of extractors.
        return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }
}
