/*
 * Each constant copies the int id of the R.string entry of the same name, so code can name these
 * strings through this class. The value is an id, not text; the text is looked up at run time in
 * the current locale, for example with Context.getString.
 */
package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.string ids. */
public final class AccountStringRes {
    /**
     * Names are kept exactly as in the resource file, including spellings such as
     * login_phone_is_destory, because each one must match an existing R.string field or the class
     * does not compile.
     */
    public static final int intent_host_scheme = R.string.intent_host_scheme;
    public static final int invitation_code_exceeded_max_times = R.string.invitation_code_exceeded_max_times;
    public static final int invitation_code_invalid = R.string.invitation_code_invalid;
    public static final int invitation_code_times_used_up = R.string.invitation_code_times_used_up;
    public static final int login_agree_register_license = R.string.login_agree_register_license;
    public static final int login_check_agree_license = R.string.login_check_agree_license;
    public static final int login_countdown_reget_code = R.string.login_countdown_reget_code;
    public static final int login_get_verification_code = R.string.login_get_verification_code;
    public static final int login_phone_abnormal_get_failed = R.string.login_phone_abnormal_get_failed;
    public static final int login_phone_is_destory = R.string.login_phone_is_destory;
    public static final int login_retry_get_code = R.string.login_retry_get_code;
    public static final int login_verification_code_expired = R.string.login_verification_code_expired;
    public static final int login_verification_code_fast = R.string.login_verification_code_fast;
    public static final int user_info_finish = R.string.user_info_finish;
    public static final int user_nickname_symbol_invalid = R.string.user_nickname_symbol_invalid;
    public static final int user_register_failed = R.string.user_register_failed;
    /**
     * The mobile_* ids follow the same rule; adding an alias needs the string in the app's
     * resources first.
     */
    public static final int mobile_change_succeed = R.string.mobile_change_succeed;
    public static final int mobile_bind_verify = R.string.mobile_bind_verify;
    public static final int mobile_bind_desc = R.string.mobile_bind_desc;
    public static final int mobile_input_current_number = R.string.mobile_input_current_number;
    public static final int mobile_input_new_number = R.string.mobile_input_new_number;
}
