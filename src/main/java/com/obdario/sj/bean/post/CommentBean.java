/*
 * A mutable data holder for a post comment: author, target user, text, media, reaction, status and
 * delete flags, the parent post, and a ListResult page of child comments. Because the children are
 * of this same type, replies form a tree. Fields are public and also exposed through final getters
 * and setters, so subclasses cannot override the accessors.
 */
package com.obdario.sj.bean.post;

import com.obdario.sj.bean.ListResult;
import com.obdario.sj.bean.UserBean;

import java.util.List;

public class CommentBean {
    public String comment_id;
    public String parent_comment_id;
    public String from_id;

    public Integer status;
    public PostReaction liked;
    /**
     * hasMore and isLast are plain booleans that stay false until set.
     */
    public boolean hasMore;
    public boolean isLast;
    public UserBean from_user;
    public ListResult<CommentBean> child_comments;
    public String content;
    /**
     * create_time is a boxed Long and stays null when no time was set.
     */
    public Long create_time;
    public UserBean target_user;
    public List<CommentMedia> medias;

    public String target_uid;
    public Integer is_delete;

    public PostBean post;

    public final ListResult<CommentBean> getChild_comments() {
        return child_comments;
    }

    public final String getComment_id() {
        return comment_id;
    }

    public final String getContent() {
        return content;
    }

    public final Long getCreate_time() {
        return create_time;
    }

    public final String getFrom_id() {
        return from_id;
    }

    public final UserBean getFrom_user() {
        return from_user;
    }

    public final boolean getHasMore() {
        return hasMore;
    }

    public final PostReaction getLiked() {
        return liked;
    }

    public final List<CommentMedia> getMedias() {
        return medias;
    }

    public final String getParent_comment_id() {
        return parent_comment_id;
    }

    public final PostBean getPost() {
        return post;
    }

    /**
     * post_id is declared at the end of the class but is an ordinary field like the others.
     */
    public final String getPost_id() {
        return post_id;
    }

    public final Integer getStatus() {
        return status;
    }

    public final String getTarget_uid() {
        return target_uid;
    }

    public final UserBean getTarget_user() {
        return target_user;
    }

    public final boolean isLast() {
        return isLast;
    }

    /**
     * Returns the boxed is_delete value, which may be null; unboxing it straight into an int would
     * throw NullPointerException.
     */
    public final Integer is_delete() {
        return is_delete;
    }

    public final void setChild_comments(ListResult<CommentBean> listResult) {
        child_comments = listResult;
    }

    public final void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public final void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public final void setFrom_user(UserBean userBean) {
        from_user = userBean;
    }

    public final void setHasMore(boolean more) {
        hasMore = more;
    }

    public final void setLast(boolean last) {
        isLast = last;
    }

    public final void setLiked(PostReaction postReaction) {
        liked = postReaction;
    }

    public final void setMedias(List<CommentMedia> list) {
        medias = list;
    }

    public final void setParent_comment_id(String parentCommentId) {
        parent_comment_id = parentCommentId;
    }

    public final void setPost_id(String postId) {
        post_id = postId;
    }

    public final void setStatus(Integer value) {
        status = value;
    }

    public final void setTarget_uid(String targetUid) {
        target_uid = targetUid;
    }

    public final void setTarget_user(UserBean userBean) {
        target_user = userBean;
    }

    /**
     * This is the setter for is_delete, even though its name drops the is_ prefix.
     */
    public final void set_delete(Integer value) {
        is_delete = value;
    }

    public String post_id;


}
