/*
 * Builds the key under which the s60 base groups requests: a cache key from the factory paired
 * with the request level.
 */
package unnamed;

import android.util.Pair;

import com.facebook.imagepipeline.request.ImageRequest;

public class EncodedCacheKeyMultiplexer extends s60<Pair<gu, ImageRequest.RequestLevel>, i30> {

    public final f10 cacheKeyFactory;

    public EncodedCacheKeyMultiplexer(f10 cacheKeyFactory, boolean keepCancelledFetchAsLowPriority, y60 inputProducer) {
        super(inputProducer, "EncodedCacheKeyMultiplexProducer", "multiplex_enc_cnt", keepCancelledFetchAsLowPriority);
        this.cacheKeyFactory = cacheKeyFactory;
    }

    @Override
    public Pair<gu, ImageRequest.RequestLevel> a(z60 requestContext) {
        // The key pairs factory.c over the context's c() and a() with the context's i(); Pair
        // equality compares both members, so the same cache key at another level gives a different
        // key.
        return Pair.create(cacheKeyFactory.c(requestContext.c(), requestContext.a()), requestContext.i());
    }

    /**
     * Each image passes through i30.b before being returned.
     */
    @Override
    public i30 a(i30 image) {
        return i30.b(image);
    }
}
