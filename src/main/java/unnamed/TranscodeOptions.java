/*
 * Concrete TransitionOptions for any TranscodeType, adding nothing to Glide's inherited transition
 * settings.
 */
package unnamed;

import com.bumptech.glide.TransitionOptions;

public final class TranscodeOptions<TranscodeType> extends TransitionOptions<TranscodeOptions<TranscodeType>, TranscodeType> {}
