/*
 * A lazily created process-wide holder of one Settings object whose string value can be set.
 * getInstance uses double-checked locking on the volatile field and locks on e.class only while no
 * instance exists yet.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.netease.nis.quicklogin.utils.e;

public class QuickLoginManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile QuickLoginManager instance;
    public final Settings settings = new Settings();

    public static QuickLoginManager getInstance() {
        if (instance == null) {
            synchronized (e.class) {
                // The second check keeps two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new QuickLoginManager();
                }
            }
        }
        return instance;
    }

    public void setValue(String value) {
        settings.value = value;
    }

    public QuickLoginManager withContext(Context context) {
        context.getApplicationContext();
        return this;
    }

    public static class Settings {
        public String value;
    }
}
