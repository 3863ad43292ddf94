/*
 * Lets a logged-in user replace the bound mobile number; the login-state check comes from
 * LoginStateActivity. On first creation it hosts ChangeMobileFragment in the shared login layout.
 * The page type comes from the intent and falls back to the change value. When the change
 * succeeds, handleChangeSuccess shows a toast, sets RESULT_OK with the new number, and closes the
 * screen.
 */
package com.obdario.sj.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obdario.sj.account.fragment.ChangeMobileFragment;

import unnamed.BackPressHelper;
import unnamed.IntentExtraKeys;
import unnamed.AnimRes;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.AccountStringRes;
import unnamed.StatusBarUtils;

/**
 * 修改绑定的手机号码
 *
 */
public final class ChangeMobileActivity extends LoginStateActivity {
    /**
     * Extra key under which launch stores the user's current mobile number.
     */
    public static final String EXTRA_USER_MOBILE = "extra_user_mobile";
    public static final ChangeMobileCompanion Companion = new ChangeMobileCompanion();

    /**
     * Returns RESULT_OK with the new mobile added under getNewMobileKey to this activity's
     * own launch intent.
     */
    public final void handleChangeSuccess(String newMobile) {
        Toast.makeText(this, AccountStringRes.mobile_change_succeed, Toast.LENGTH_SHORT).show();
        getIntent().putExtra(IntentExtraKeys.INSTANCE.getNewMobileKey(), newMobile);
        setResult(RESULT_OK, getIntent());
        // setResult is called before finish so the result is in place when the activity closes.
        finish();
    }

    public static final void start(Context context, String mobile) {
        Companion.launch(context, mobile);
    }

    @Override
    public void onBackPressed() {
        try {
            BackPressHelper backPressHelper = BackPressHelper.INSTANCE;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // Same back handling as BindMobileActivity: the activity finishes only when no
            // fragment handled the press, and exceptions are swallowed.
            if (!backPressHelper.dispatchBackPress(supportFragmentManager)) {
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The same layout as the bind screen, so the same container id is used.
        setContentView(LayoutIds.activity_account_login);
        StatusBarUtils.setDarkMode(this, true);
        if (bundle != null) {
            return;
        }
        ChangeMobileFragment changeMobileFragment = new ChangeMobileFragment();
        Bundle arguments = new Bundle();
        String pageTypeKey = IntentExtraKeys.INSTANCE.getPageTypeKey();
        Intent intent = getIntent();
        // launch never sets a page type, so the change value is used unless another caller put
        // this extra on the intent.
        String stringExtra = intent == null ? null : intent.getStringExtra(IntentExtraKeys.INSTANCE.getPageTypeKey());
        if (stringExtra == null) {
            stringExtra = IntentExtraKeys.INSTANCE.getPageTypeChange();
        }
        arguments.putString(pageTypeKey, stringExtra);
        changeMobileFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Enter animation 0 and the TRANSIT_FRAGMENT_OPEN transition match BindMobileActivity.
        transaction.setCustomAnimations(0, AnimRes.slide_to_left, AnimRes.slide_from_left, AnimRes.slide_to_right);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // This runs only on the first onCreate; on recreation the restored fragment is kept.
        transaction.replace(IdRes.account_container_view, changeMobileFragment, ChangeMobileFragment.class.getName());
        transaction.addToBackStack(null);
        // The transaction is added to the back stack and committed even after the state has been
        // saved, matching the bind screen.
        transaction.commitAllowingStateLoss();
    }

    public static final class ChangeMobileCompanion {
        public ChangeMobileCompanion() {
        }

        public final void launch(Context context, String mobile) {
            // putExtra stores the mobile even when it is null.
            Intent intent = new Intent(context, ChangeMobileActivity.class).putExtra(ChangeMobileActivity.EXTRA_USER_MOBILE, mobile);
            context.startActivity(intent);
        }
    }
}
