/*
 * Gathers, as constants, string keys for server role permissions and role fields, plus a few
 * values and an empty Companion. Most keys repeat their constant name in lower case.
 * AUDIO_HOUSE_SEND holds "audio_open_mike" and USER_MEM holds "user_num", so search for these by
 * value rather than by name.
 */
package com.obdario.sj.bean.role;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoleConst {
    public static final String AT_ALL = "at_all";
    public static final String AUDIO_FREE_MIKE = "audio_free_mike";
    public static final String AUDIO_HOUSE_JOIN = "audio_house_join";
    public static final String AUDIO_HOUSE_SEND = "audio_open_mike";
    public static final String AUDIO_OTHER_CLOSE = "audio_other_close";
    /**
     * A hex color string in #RRGGBB form, unlike the string keys around it.
     */
    public static final String COLOR_MANAGER = "#000000";
    public static final Companion Companion = new Companion(null);
    public static final String DISMISS = "dismiss";
    public static final String EDIT_CHANNEL = "edit_channel";
    public static final String EDIT_SERVER_TITLE = "edit_server_title";
    public static final String EDIT_USER_TITLE = "edit_user_title";
    public static final String KEY_MANAGER = "manager";
    public static final String MANAGE_CHANNEL = "manage_channel";
    public static final String MANAGE_MSG = "manage_msg";
    public static final String MANAGE_ROLE = "manage_role";
    public static final String MANAGE_SERVER = "manage_server";
    public static final int PRIORITY_MANAGER = -1;
    public static final String ROLE_COLOR = "role_color";
    /**
     * ROLE_ID, ROLE_TITLE, ROLE_COLOR, SERVER_ID and USER_MEM hold the same strings as
     * ServerRoleItem's field names.
     */
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_TITLE = "role_title";
    public static final String SEND_MSG = "send_msg";
    public static final String SERVER_ID = "server_id";
    public static final String USER_MEM = "user_num";
    public static final String REPLY_POST = "reply_post";
    public static final String MANAGE_USER = "manage_user";
    public static final String MANAGE_POST = "manage_post";
    public static final String SHARE_POST = "share_post";
    public static final String SEND_POST = "send_post";


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
