/*
 * Hosts the step that binds a mobile number after a third-party login. A caller uses start or the
 * companion, and the optional token and type travel as intent extras. On first creation those
 * extras are copied into the arguments of a ChangeMobileFragment placed in the container, with the
 * page type fixed to the bind value, and a "show" analytics event is sent. Back presses go to
 * BackPressHelper first, and the activity finishes only when that reports nothing handled.
 */
package com.obdario.sj.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obdario.sj.account.fragment.ChangeMobileFragment;
import com.obdario.sj.base.BaseActivity;
import com.obdario.sj.common.EventKey;

import unnamed.BackPressHelper;
import unnamed.IntentExtraKeys;
import unnamed.AnimRes;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.StatusBarUtils;
import unnamed.Analytics;
import unnamed.EventBuilder;

/**
 * 绑定手机号码的页面
 *
 */
public final class BindMobileActivity extends BaseActivity {
    /**
     * Static holder object; the static start method only forwards to it.
     */
    public static final BindMobileCompanion Companion = new BindMobileCompanion();

    /**
     * A null token or type is left out of the intent, so the fragment later receives null for that
     * argument.
     */
    public static final void start(Context context, String thirdPartyToken, String thirdPartyType) {
        Companion.launch(context, thirdPartyToken, thirdPartyType);
    }

    @Override
    public void onBackPressed() {
        try {
            BackPressHelper backPressHelper = BackPressHelper.INSTANCE;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // Finishing happens only when dispatchBackPress returns false. An exception thrown
            // while dispatching is caught and dropped, which leaves the activity open for that
            // press.
            if (!backPressHelper.dispatchBackPress(supportFragmentManager)) {
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The shared login layout must contain account_container_view, which the fragment
        // transaction below replaces.
        setContentView(LayoutIds.activity_account_login);
        StatusBarUtils.setDarkMode(this, true);
        if (bundle != null) {
            return;
        }
        ChangeMobileFragment changeMobileFragment = new ChangeMobileFragment();
        Bundle arguments = new Bundle();
        // The page type is always the bind value here, unlike ChangeMobileActivity, which reads it
        // from the intent.
        arguments.putString(IntentExtraKeys.INSTANCE.getPageTypeKey(), IntentExtraKeys.INSTANCE.getPageTypeBind());
        String tokenKey = IntentExtraKeys.INSTANCE.getThirdPartyTokenKey();
        Intent intent = getIntent();
        // A missing intent or a missing extra both put null under the token key.
        arguments.putString(tokenKey, intent == null ? null : intent.getStringExtra(IntentExtraKeys.INSTANCE.getThirdPartyTokenKey()));
        String typeKey = IntentExtraKeys.INSTANCE.getThirdPartyTypeKey();
        Intent typeIntent = getIntent();
        arguments.putString(typeKey, typeIntent != null ? typeIntent.getStringExtra(IntentExtraKeys.INSTANCE.getThirdPartyTypeKey()) : null);
        changeMobileFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An enter animation of 0 means no enter animation; the other three values slide the
        // fragment on exit, pop-enter and pop-exit.
        transaction.setCustomAnimations(0, AnimRes.slide_to_left, AnimRes.slide_from_left, AnimRes.slide_to_right);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // This runs only on first creation. After recreation the restored fragment is kept and
        // the show event below is not sent again.
        transaction.replace(IdRes.account_container_view, changeMobileFragment, ChangeMobileFragment.class.getName());
        // The first fragment goes on the back stack as well, so the fragment manager has an entry
        // it can pop.
        transaction.addToBackStack(null);
        // This commits even if the state has already been saved, without throwing; that change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
        // The event goes out after the commit, under the zmsj_login key with action "show" and
        // label "third_phonenumber".
        EventBuilder event = Analytics.INSTANCE.event(EventKey.zmsj_login);
        event.setAction("show");
        event.setLabel("third_phonenumber");
        event.send();
    }

    public static final class BindMobileCompanion {
        public BindMobileCompanion() {
        }

        /**
         * Builds an explicit intent for this activity and starts it without asking for a result.
         */
        public final void launch(Context context, String thirdPartyToken, String thirdPartyType) {
            Intent intent = new Intent(context, BindMobileActivity.class);
            if (thirdPartyToken != null) {
                intent.putExtra(IntentExtraKeys.INSTANCE.getThirdPartyTokenKey(), thirdPartyToken);
            }
            if (thirdPartyType != null) {
                intent.putExtra(IntentExtraKeys.INSTANCE.getThirdPartyTypeKey(), thirdPartyType);
            }
            context.startActivity(intent);
        }
    }
}
