/*
 * A fixed set of named event keys with no fields or behavior; ordinals follow declaration order.
 */
package com.obdario.sj.common;

public enum EventKey {
    zmsj_all_all_show,
    zmsj_login,
    zmsj_my,
    zmsj_discover,
    zmsj_firends,
    zmsj_direct_message,
    zmsj_user_inform,
    zmsj_setting,
    zmsj_create,
    zmsj_main,
    zmsj_voice,
    zmsj_mainbutton,
    zmsj_sidebar,
    zmsj_inapp_push,
    zmsj_baseset,
    zmsj_share_pop,
    zmsj_forum
}
