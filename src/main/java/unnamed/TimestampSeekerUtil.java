/*
 * Provides one static method that takes an ExoPlayer TimestampSeeker and returns at once.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public final class TimestampSeekerUtil {

    public static final void prepare(BinarySearchSeeker.TimestampSeeker seeker) {
    }
}
