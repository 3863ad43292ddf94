/*
 * Library-restricted callback given a view plus its left offset and width as floats.
 */
package unnamed;

import android.view.View;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ViewPositionListener {
  void onViewPositioned(View leftPinnedChild, float left, float width);
}
