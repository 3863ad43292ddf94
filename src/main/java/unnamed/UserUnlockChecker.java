/*
 * Reports whether the device user is unlocked, caching only a true answer in the shared instance;
 * the context comes from AppContextHolder when the instance is created.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class UserUnlockChecker {
    public static UserUnlockChecker INSTANCE = new UserUnlockChecker();
    public boolean userUnlocked = false;

    public Context context = AppContextHolder.INSTANCE.getContext();

    public static UserUnlockChecker getInstance() {
        return INSTANCE;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public boolean isUserUnlocked() {
        // A false result is rechecked on each call; before Android N the user counts as unlocked,
        // and a null context returns false without caching.
        if (!userUnlocked) {

            if (context == null) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                if (userManager == null) return (userUnlocked = false);
                userUnlocked = userManager.isUserUnlocked();
            } else {
                userUnlocked = true;
            }
        }
        return userUnlocked;
    }

}
