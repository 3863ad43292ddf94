/*
 * Creates a80 transcoders with a quality fixed at construction; the input type is ignored and only
 * the resizing flag is passed on.
 */
package unnamed;

public class ParameterizedTranscoderFactory implements x70 {

    public final int quality;

    public ParameterizedTranscoderFactory(int quality) {
        this.quality = quality;
    }

    @Override
    public w70 createImageTranscoder(n00 inputType, boolean isResizingEnabled) {
        return new a80(isResizingEnabled, quality);
    }
}
