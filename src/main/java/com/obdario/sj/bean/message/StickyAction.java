/*
 * A two-value action type, CANCEL or STICKY, with ordinals 0 and 1.
 */
package com.obdario.sj.bean.message;

public enum StickyAction {
    CANCEL,
    STICKY
}
