/*
 * Mirrors view ids from the app's R.id class as constants in this package, so code here can name
 * them without importing R. Each constant reads the R.id field of the same name and holds the same
 * integer.
 */
package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.id ids. */
public final class IdRes {
    /**
     * Renaming or deleting an id in a layout removes its R.id field, and this class stops
     * compiling until the matching line changes too.
     */
    public static final int account_container_view = R.id.account_container_view;
    public static final int invite_et_code = R.id.invite_et_code;
    public static final int invite_iv_back = R.id.invite_iv_back;
    public static final int invite_tv_get = R.id.invite_tv_get;
    public static final int invite_tv_next = R.id.invite_tv_next;
    public static final int invite_tv_tips = R.id.invite_tv_tips;
    /**
     * The login_ ids run in alphabetical order, except login_tv_error and login_tv_interest, which
     * come after login_tv_welcome.
     */
    public static final int login_cb_protocol = R.id.login_cb_protocol;
    public static final int login_et_phone = R.id.login_et_phone;
    public static final int login_getting_code = R.id.login_getting_code;
    public static final int login_iv_back = R.id.login_iv_back;
    public static final int login_iv_delete = R.id.login_iv_delete;
    public static final int login_layout_other = R.id.login_layout_other;
    public static final int login_tv_protocol = R.id.login_tv_protocol;
    public static final int login_tv_qq = R.id.login_tv_qq;
    public static final int login_tv_verification_code = R.id.login_tv_verification_code;
    public static final int login_tv_wechat = R.id.login_tv_wechat;
    public static final int login_tv_weibo = R.id.login_tv_weibo;
    public static final int login_tv_welcome = R.id.login_tv_welcome;
    public static final int login_tv_error = R.id.login_tv_error;
    public static final int login_tv_interest = R.id.login_tv_interest;
    public static final int user_edit_nick = R.id.user_edit_nick;
    public static final int user_iv_back = R.id.user_iv_back;
    public static final int user_iv_icon = R.id.user_iv_icon;
    public static final int user_pb_loading = R.id.user_pb_loading;
    public static final int user_tv_error = R.id.user_tv_error;
    public static final int user_tv_finish = R.id.user_tv_finish;
    public static final int user_tv_generate = R.id.user_tv_generate;
    public static final int user_tv_upload = R.id.user_tv_upload;
    public static final int vcode_iv_back = R.id.vcode_iv_back;
    public static final int vcode_tv_countdown = R.id.vcode_tv_countdown;
    public static final int vcode_tv_input = R.id.vcode_tv_input;
    public static final int vcode_tv_phone = R.id.vcode_tv_phone;
    public static final int vcode_vciv_code = R.id.vcode_vciv_code;
    /**
     * Adding an id to a layout does not add it here; this list is kept by hand, so a new id needs
     * its own line.
     */
    public static final int web_iv_back = R.id.web_iv_back;
    public static final int web_view = R.id.web_view;
}
