/*
 * Holds three mutable points. The no-argument constructor makes fresh points that the setters
 * change in place. The other constructor stores the caller's PointF objects themselves, so changes
 * made through the setters or through the caller's references show up on both sides. The getters
 * hand out these same live objects.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PointFTriple {
  public final PointF first;
  public final PointF second;
  public final PointF third;

  public PointFTriple() {
    this.first = new PointF();
    this.second = new PointF();
    this.third = new PointF();
  }

  public void setFirst(float x, float y) {
    this.first.set(x, y);
  }

  public void setSecond(float x, float y) {
    this.second.set(x, y);
  }

  public void setThird(float x, float y) {
    this.third.set(x, y);
  }

  public PointF getFirst() {
    return this.first;
  }

  public PointF getSecond() {
    return this.second;
  }

  public PointF getThird() {
    return this.third;
  }

  public PointFTriple(PointF pointF, PointF pointF2, PointF pointF3) {
    this.first = pointF;
    this.second = pointF2;
    this.third = pointF3;
  }
}
