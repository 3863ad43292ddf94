/*
 * Callback given a key event and the editable text to act on.
 */
package unnamed;

import android.text.Editable;
import android.view.KeyEvent;

public interface KeyInputHandler
{
    boolean handleKey(KeyEvent event,Editable mText);
}
