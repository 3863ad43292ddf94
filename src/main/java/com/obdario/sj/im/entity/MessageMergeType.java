/*
 * The three merge positions a card can hold, set by setMergeType and read back by getMergeType.
 */
package com.obdario.sj.im.entity;

public enum MessageMergeType {
    HEADER,
    BODY,
    FOOTER,
}
