package unnamed;

import android.widget.ImageView;

import java.io.File;

/** Loads a file into an Android ImageView. */
public interface FileImageLoader {

  /**
   * Shows the image from the given file in the view.
   */
  void load(File file, ImageView imageView);
}
