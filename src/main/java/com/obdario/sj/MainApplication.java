/*
 * Application startup: onCreate stores the app context, touches ServerEnvironment, then runs
 * initConfig, which picks the server config, base URL and chat app key before the bootstrap init.
 * Only in the main process does it then observe user-info changes, register activity visibility
 * tracking and, once the license flag is stored, start BaseInitializer through Jetpack App
 * Startup.
 */
package com.obdario.sj;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.startup.AppInitializer;

import com.obdario.sj.bean.user.UserInfo;
import com.obdario.sj.common.ZMApplication;
import com.obdario.sj.initializer.BaseInitializer;
import com.obdario.sj.repository.UserRepository;

import unnamed.AppBootstrap;
import unnamed.AppContextHolder;
import unnamed.AppVisibilityTracker;
import unnamed.ChatHelper;
import unnamed.ServerEnvironment;
import unnamed.HttpUrls;
import unnamed.IntentExtraKeys;
import unnamed.KVStore;
import unnamed.UserManager;

public class MainApplication extends ZMApplication {
    public final void initConfig() {
        // Both arguments are literals and differ, so the online config is applied and the qa
        // branches below run only if the first literal is changed to "qa".
        if (TextUtils.equals("online", "qa")) {
            IntentExtraKeys.INSTANCE.applyConfig(IntentExtraKeys.INSTANCE.getQaConfig());
        } else {
            IntentExtraKeys.INSTANCE.applyConfig(IntentExtraKeys.INSTANCE.getOnlineConfig());
        }
        // When a tester has set the manual switch, the base URL and chat key stored earlier are
        // kept; otherwise both are overwritten on every launch.
        if (!KVStore.INSTANCE.getBoolean("mmkv_key_tester_manual_switch", false)) {
            if (TextUtils.equals("online", "qa")) {
                KVStore.INSTANCE.putString("mmkv_key_base_url", "https://qa.app.example/");
                HttpUrls.INSTANCE.setBaseUrl("https://qa.app.example/");
                // The qa setup uses index 0 and online index 1, so appKeys must hold at least two
                // entries.
                KVStore.INSTANCE.putString("com.obdario.sj.im.ChatHelper.RC_APP_KEY", ChatHelper.appKeys.get(0));
            } else {
                KVStore.INSTANCE.putString("mmkv_key_base_url", "https://api.app.example/");
                HttpUrls.INSTANCE.setBaseUrl("https://api.app.example/");
                KVStore.INSTANCE.putString("com.obdario.sj.im.ChatHelper.RC_APP_KEY", ChatHelper.appKeys.get(1));
            }
        }
        // Runs after the URL and key are stored, so the bootstrap sees the values chosen above.
        AppBootstrap.INSTANCE.init(this);
    }

    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(AppVisibilityTracker.Companion.getInstance());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        // Forces the class to be initialized
        ServerEnvironment.INSTANCE.toString();
        initConfig();
        // Only the process named after the package takes these steps; any other process of the app
        // stops after initConfig.
        if (TextUtils.equals(ZMApplication.Companion.getProcessName(), getPackageName())) {
            LiveData<UserInfo> liveData = UserRepository.userInfoLiveData;
            if (liveData != null) {
                // The observer is never removed and lives as long as the process, forwarding each
                // user-info change to UserManager.
                liveData.observeForever((Observer<UserInfo>) info -> UserManager.INSTANCE.onUserInfoChanged());
            }
            registerLifecycleCallbacks();
            // Without the stored license agreement, nothing in this method starts BaseInitializer.
            if (KVStore.INSTANCE.getBoolean("agree_user_license", false)) {
                AppInitializer.getInstance(this).initializeComponent(BaseInitializer.class);
            }
        }
    }
}
