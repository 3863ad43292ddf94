/*
 * Chooses an ImageEncoder for an input by trying sources in order and keeping the first non-null
 * result. The order is: the supplied factory, the configured transcoder type, the default
 * transcoder when FeatureFlags.a() is true, and finally the software transcoder built from format.
 * format, useDefault and forceSoftware are passed to whichever built-in factory is used.
 */
package unnamed;

public class TranscoderSelector implements TranscoderFactory {
  public final int format;

  public final boolean useDefault;

  public final TranscoderFactory factory;

  /**
   * Null skips the type step. 0 routes to createDefaultTranscoder, 1 to createSoftwareTranscoder,
   * and any other value throws.
   */
  public final Integer transcoderType;

  public final boolean forceSoftware;

  public TranscoderSelector(int format, boolean useDefault, TranscoderFactory factory, Integer transcoderType, boolean forceSoftware) {
    this.format = format;
    this.useDefault = useDefault;
    this.factory = factory;
    this.transcoderType = transcoderType;
    this.forceSoftware = forceSoftware;
  }

  public final ImageEncoder getFromFactory(TranscodeInput source, boolean forceTranscoding) {
    if (factory != null) {
      return factory.createImageTranscoder(source, forceTranscoding);
    }
    return null;
  }

  public final ImageEncoder getByType(TranscodeInput source, boolean forceTranscoding) {
    if (transcoderType == null) {
      return null;
    }

    switch (transcoderType) {
      case 0:
        return createDefaultTranscoder(source, forceTranscoding);
      case 1:
        return createSoftwareTranscoder(source, forceTranscoding);
      default:
        // This exception propagates out of createImageTranscoder, so the later fallbacks are not
        // reached for an unknown type.
        throw new IllegalArgumentException("Invalid ImageTranscoderType");
    }
  }

  public final ImageEncoder createDefaultTranscoder(TranscodeInput imageFormat, boolean forceTranscoding) {
    // The default factory comes from TranscoderFactories.a using this selector's format and both
    // flags.
    TranscoderFactory transcoderFactory = TranscoderFactories.a(format, useDefault, forceSoftware);
    return transcoderFactory.createImageTranscoder(imageFormat, forceTranscoding);
  }

  public final ImageEncoder createSoftwareTranscoder(TranscodeInput imageFormat, boolean forceTranscoding) {
    return new ParameterizedTranscoderFactory(format).createImageTranscoder(imageFormat, forceTranscoding);
  }

  @Override
  public ImageEncoder createImageTranscoder(TranscodeInput imageFormat, boolean forceTranscoding) {
    ImageEncoder thumbnailTranscoder = getFromFactory(imageFormat, forceTranscoding);
    if (thumbnailTranscoder == null) {
      thumbnailTranscoder = getByType(imageFormat, forceTranscoding);
    }
    // Example: with no factory, no type and the flag false, control reaches the software
    // transcoder on the next step.
    if (thumbnailTranscoder == null && FeatureFlags.a()) {
      thumbnailTranscoder = createDefaultTranscoder(imageFormat, forceTranscoding);
    }
    if (thumbnailTranscoder == null) {
      thumbnailTranscoder = createSoftwareTranscoder(imageFormat, forceTranscoding);
    }
    return thumbnailTranscoder;
  }
}
