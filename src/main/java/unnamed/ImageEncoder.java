/*
 * Contract for an encoder that writes an image to an OutputStream and returns an EncodeResult;
 * canEncode and supports report which inputs it accepts, and getName identifies it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Encodes images to an output stream. */
public interface ImageEncoder {

  boolean canEncode(
      i30 bitmap,
      EncodeOptions options,
      Dimensions dimensions);

  EncodeResult encode(
      i30 image,
      OutputStream outputStream,
      EncodeOptions opts,
      Dimensions dimensions,
      TranscodeInput transcodeInput,
      Integer qualityOpt)
      throws IOException;

  String getName();

  public boolean supports(TranscodeInput transcodeInput);
}
