/*
 * Mutable pairs of small and large sizes for width, height and margin, held in public fields with
 * preset defaults and read through getters.
 */
package unnamed;

public class SizeConfig {
    public int smallWidth = 230;
    public int largeWidth = 310;
    public int smallHeight = 30;
    public int largeHeight = 330;
    public int smallMargin = 30;
    public int largeMargin = 95;

    public int getLargeWidth() {
        return largeWidth;
    }

    public int getSmallWidth() {
        return smallWidth;
    }

    public int getLargeHeight() {
        return largeHeight;
    }

    public int getSmallHeight() {
        return smallHeight;
    }

    public int getLargeMargin() {
        return largeMargin;
    }

    public int getSmallMargin() {
        return smallMargin;
    }
}
