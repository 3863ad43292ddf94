/*
 * Supplies a File; per the annotation, implementations must not return null.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileSource {
    @NonNull
    File getFile();
}
