/*
 * Provides one shared Bundleable.Creator whose fromBundle ignores the given bundle and returns
 * null.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public final class BundleCreator implements Bundleable.Creator {
    public static final BundleCreator INSTANCE = new BundleCreator();

    /**
     * Private, so INSTANCE is the only object.
     */
    private BundleCreator() {
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        return null;
    }
}
