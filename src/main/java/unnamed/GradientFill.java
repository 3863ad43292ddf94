/*
 * Holds a gradient fill's settings in final fields, set once by the constructor and read back
 * through getters. createContent turns the description into a GradientFillContent for a given
 * drawable and layer, passing itself so the content reads these values.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.GradientType;

public class GradientFill implements ContentFactory {
  public final GradientType gradientType;
  public final Path.FillType fillType;
  public final GradientColorAnimatable colorStops;
  public final IntegerAnimatable opacity;
  public final PointKeyframeAnimation startPoint;
  public final PointKeyframeAnimation endPoint;
  public final String name;
  public final boolean hidden;

  /**
   * Parameter order differs from field order, with name first here. Swapping two arguments of the
   * same type, such as startPoint and endPoint, still compiles.
   */
  public GradientFill(String name, GradientType gradientType, Path.FillType fillType,
      GradientColorAnimatable colorStops, IntegerAnimatable opacity, PointKeyframeAnimation startPoint,
      PointKeyframeAnimation endPoint, ScalarAnimatable highlightLength, ScalarAnimatable highlightAngle, boolean hidden) {
    this.gradientType = gradientType;
    this.fillType = fillType;
    this.colorStops = colorStops;
    this.opacity = opacity;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.name = name;
    this.hidden = hidden;
  }

  public PointKeyframeAnimation getEndPoint() {
    return endPoint;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public GradientColorAnimatable getColorStops() {
    return colorStops;
  }

  public GradientType getGradientType() {
    return gradientType;
  }

  public String getName() {
    return name;
  }

  public IntegerAnimatable getOpacity() {
    return opacity;
  }

  public PointKeyframeAnimation getStartPoint() {
    return startPoint;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Every call creates a new GradientFillContent; all of them share this object and its
   * animatables.
   */
  @Override public NamedNode createContent(LottieDrawable drawable, BaseLayer layer) {
    return new GradientFillContent(drawable, layer, this);
  }
}
