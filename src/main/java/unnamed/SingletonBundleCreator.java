/*
 * A shared Bundleable.Creator whose fromBundle ignores its argument.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public final class SingletonBundleCreator implements Bundleable.Creator {
    public static final SingletonBundleCreator INSTANCE = new SingletonBundleCreator();

    private SingletonBundleCreator() {}

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Every call returns null, whatever bundle is passed.
        return null;
    }
}
