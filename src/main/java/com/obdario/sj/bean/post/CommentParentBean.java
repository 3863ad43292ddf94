/*
 * A subtype of CommentBean with no added members, so it differs only in its runtime class.
 */
package com.obdario.sj.bean.post;

public final class CommentParentBean extends CommentBean {
}
