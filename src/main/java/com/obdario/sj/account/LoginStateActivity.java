/*
 * Base class for screens that need a logged-in user; all open instances are linked through the
 * "zm_web_auth" LiveDataBus channel. On creation, if UserManager reports no login, the activity
 * posts the invalid event. By default, each instance observing the channel, this one included,
 * finishes through onWebAuthChanged. Observation is bound to each activity's lifecycle, so
 * destroyed activities stop listening.
 */
package com.obdario.sj.account;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.fmt.livedatabus.LiveDataBus;
import com.obdario.sj.base.BaseActivity;

import unnamed.UserManager;

/**
 * 判读登录状态的Activity，如果已经下线则直接关闭
 *
 */
public class LoginStateActivity extends BaseActivity {
    private final String TAG = "LoginStateActivity";

    /**
     * Subclasses can override this to change which login check onCreate uses.
     */
    public boolean isLogin() {
        return UserManager.INSTANCE.isLoggedIn();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!isLogin()) {
            sendLogoutState();
        }
        LiveDataBus.<String>with("zm_web_auth").observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String event) {
                LoginStateActivity activity = LoginStateActivity.this;
                activity.onWebAuthChanged(event);
            }
        });
    }

    /**
     * Any other event value is ignored; subclasses may override this to react differently.
     */
    public void onWebAuthChanged(String event) {
        if ("zm_web_auth_invalid".equals(event)) {
            finish();
        }
    }

    public final void sendLogoutState() {
        Log.d(TAG, "sendLogoutState: ");
        // postValue delivers asynchronously on the main thread, so an activity that triggers this
        // in onCreate finishes only after onCreate has returned.
        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid");
    }
}
