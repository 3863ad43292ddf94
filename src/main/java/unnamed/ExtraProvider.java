/*
 * Contract for reading a title, a level, a code and two Bundles named params and extras.
 */
package unnamed;

import android.os.Bundle;

public interface ExtraProvider {
    String getTitle();

    int getLevel();

    int getCode();

    Bundle getParams();

    Bundle getExtras();
}
