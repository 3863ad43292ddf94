/*
 * Holds three string constants and a shared INSTANCE object; the class declares no other members.
 */
package com.obdario.sj.api.constant;

public final class SysMsgConstant {
    public static final String SYS_USR_MSG = "SysUsrMsg";
    public static final String POST_COMMENT_USER = "POST_COMMENT_USER";
    public static final String POST_REACTION_USER = "POST_REACTION_USER";
    public static final SysMsgConstant INSTANCE = new SysMsgConstant();
}
