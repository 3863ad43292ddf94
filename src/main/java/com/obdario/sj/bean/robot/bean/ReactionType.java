/*
 * A two-value action type, CANCEL or ADD, with ordinals 0 and 1.
 */
package com.obdario.sj.bean.robot.bean;

public enum ReactionType {
    CANCEL,
    ADD
}
