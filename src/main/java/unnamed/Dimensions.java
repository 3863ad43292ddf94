/*
 * Immutable width and height with a pixel limit and an aspect ratio. The shorter constructors fill
 * in 2048 and 2/3 for the missing values.
 */
package unnamed;

public class Dimensions {

    public final int width;

    public final int height;

    public final float maxPixels;

    public final float aspectRatio;

    private static final float DEFAULT_MAX_PIXELS = 2048.0f;
    private static final float DEFAULT_ASPECT_RATIO = 2f / 3;

    public Dimensions(int width, int height) {
        this(width, height, DEFAULT_MAX_PIXELS);
    }

    public Dimensions(int width, int height, float maxPixels) {
        this(width, height, maxPixels, DEFAULT_ASPECT_RATIO);
    }

    public Dimensions(int width, int height, float maxPixels, float aspectRatio) {
        Preconditions.a(Boolean.valueOf(width > 0));
        Preconditions.a(Boolean.valueOf(height > 0));
        this.width = width;
        this.height = height;
        this.maxPixels = maxPixels;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Dimensions)) {
            return false;
        }
        Dimensions other = (Dimensions) o;
        // Equality and the hash use only width and height, so two instances that differ only in
        // maxPixels or aspectRatio are equal.
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.width, this.height);
    }

    @Override
    public String toString() {
        // A null Locale applies no localization; for example, width 640 and height 480 give
        // "640x480".
        return String.format(null, "%dx%d", new Object[]{this.width, this.height});
    }
}
