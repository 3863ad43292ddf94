/*
 * Three user kinds, whose ordinal order is NORMAL, VISITOR, ROBOT.
 */
package com.obdario.sj.bean;

public enum UserType {
    NORMAL,
    VISITOR,

    ROBOT
}
