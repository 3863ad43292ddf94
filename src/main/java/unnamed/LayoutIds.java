/*
 * Holds the R.layout ids of the login, verification, web view, captcha and settings screens under
 * the same names, so code can name them through LayoutIds instead of R.
 */
package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.layout ids. */
public final class LayoutIds {
    /**
     * Each value is read straight from R, so renaming a layout resource means renaming it here as
     * well.
     */
    public static final int fragment_complete_user_info = R.layout.fragment_complete_user_info;
    public static final int fragment_invitation_code = R.layout.fragment_invitation_code;
    public static final int fragment_sms_login = R.layout.fragment_sms_login;
    public static final int fragment_webview = R.layout.fragment_webview;
    public static final int activity_account_login = R.layout.activity_account_login;
    public static final int dialog_captcha_web = R.layout.dialog_captcha_web;
    public static final int fragment_verification_code = R.layout.fragment_verification_code;
    public static final int pop_layout_protocol_uncheck = R.layout.pop_layout_protocol_uncheck;
    public static final int settings_checkbox_preference = R.layout.settings_checkbox_preference;
}
