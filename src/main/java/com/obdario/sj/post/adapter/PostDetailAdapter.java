/*
 * Builds the post detail screen as a node tree with three providers: a header and a body built
 * from the server, channel and post ids, and a reply provider. The header and body providers are
 * also kept in items, so the three listener setters can hand each callback to both of them.
 * getItemType maps each node's class to a view type number.
 */
package com.obdario.sj.post.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdario.sj.bean.post.CommentBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import unnamed.CommentChildNode;
import unnamed.CommentParentNode;
import unnamed.CommentProvider;
import unnamed.CommentReplyProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import unnamed.PostBodyNode;
import unnamed.PostHeaderNode;
import unnamed.CommentItemNode;
import kotlin.Unit;

public final class PostDetailAdapter extends BaseNodeAdapter implements LoadMoreModule {

    /**
     * Holds only the header and body providers; the reply provider is registered but not added
     * here, so the listener setters do not reach it.
     */
    public final List<CommentProvider> items = new ArrayList<>();

    static {
        new Companion(null);
    }

    public PostDetailAdapter(String serverId, String channelId, String postId) {
        super(null);

        // 注册各类节点的 provider
        PostHeaderNode postHeader = new PostHeaderNode(serverId, channelId, postId);
        this.items.add(postHeader);
        this.addNodeProvider(postHeader);
        PostBodyNode postBody = new PostBodyNode(serverId, channelId, postId);
        this.items.add(postBody);
        this.addNodeProvider(postBody);
        this.addNodeProvider(new CommentReplyProvider());
    }

    /**
     * Each setter replaces the callback on both kept providers. The provider method called decides
     * the role: the long-click setter here, the avatar-click setter in the next method and the
     * reply setter in the third.
     */
    public final void setOnChildClickListener(Function2<? super Integer, ? super CommentBean, Unit> listener) {
        Iterator<CommentProvider> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            CommentProvider it = iterator.next();
            it.setLongClickListener(listener);
        }

    }

    public final void setOnCommentClickListener(Function1<? super CommentBean, Unit> listener) {
        Iterator<CommentProvider> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            CommentProvider it = iterator.next();
            it.setAvatarClickListener(listener);
        }

    }

    public final void setOnCommentLongClickListener(Function1<? super CommentBean, Unit> listener) {
        Iterator<CommentProvider> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            CommentProvider it = iterator.next();
            it.setReplyListener(listener);
        }
    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return LoadMoreModule.super.addLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof CommentChildNode) {
            return 2;
        } else if (node instanceof CommentParentNode) {
            return 0;
        } else {
            return node instanceof CommentItemNode ? 1 : -1;
        }

    }

    /**
     * The adapter position of the first comment row, just below the post header.
     */
    public final int getFirstReplyPosition() {
        // Data rows start after any header views, so with one header view the first comment row
        // sits at position 1.
        return getHeaderLayoutCount();
    }

    public static final class Companion {

        public Companion() {

        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

    }

}
