/*
 * Paged RecyclerView adapter that shows discover-page servers, using DIFF_CALLBACK to decide which
 * rows change when new PagingData arrives. onCreateViewHolder attaches an ItemClickListener to
 * each row once. onBindViewHolder loads the cover and icon with Glide, fills the title,
 * description, joined tag and counts, and reports a "show_server" event. trackEvent builds the
 * analytics event for both shows and clicks, tagging it with the source set by setSource. The
 * static helpers let ItemClickListener reach the item list and the tracking.
 */
package com.obdario.sj.discover.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.server.CoverBean;
import com.obdario.sj.bean.server.ServerBean;
import com.obdario.sj.common.EventKey;

import java.util.List;

import unnamed.Analytics;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import kotlin.collections.CollectionsKt;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DensityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.EventBuilder;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ServerItemClickListener;
import unnamed.TextViewUtilsKt;
import unnamed.UrlUtils;

/**
 * 社区泛类适配器
 */
public final class CategoryAdapter extends PagingDataAdapter<ServerBean, BaseViewHolder> {

    static {
        new Companion(null);
    }

    /**
     * areItemsTheSame matches items by server id, and areContentsTheSame compares the fields
     * shown in the row.
     */
    public static final DiffUtil.ItemCallback<ServerBean> DIFF_CALLBACK = new DiffUtil.ItemCallback<ServerBean>() {
        @Override
        public boolean areItemsTheSame(@NonNull ServerBean oldItem, @NonNull ServerBean newItem) {
            return Intrinsics.areEqual(oldItem.getServer_id(), newItem.getServer_id());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ServerBean oldItem, @NonNull ServerBean newItem) {
            return Intrinsics.areEqual(oldItem.getServer_id(), newItem.getServer_id()) && Intrinsics.areEqual(oldItem.getCoverUri(), newItem.getCoverUri())
                    && Intrinsics.areEqual(oldItem.getIcon(), newItem.getIcon())
                    && Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle())
                    && Intrinsics.areEqual(oldItem.getIntroduction(), newItem.getIntroduction())
                    && oldItem.getOl_num() == newItem.getOl_num() && oldItem.getUser_num() == newItem.getUser_num()
                    && oldItem.getJoin() == newItem.getJoin();
        }
    };

    /**
     * Source tag sent with every analytics event; it stays null until setSource is called.
     */
    public String source;
    /**
     * Optional; when it is null, clicks are still tracked but nothing else happens.
     */
    public ServerItemClickListener listener;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CategoryAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_discover_server, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // One listener per holder, created here rather than at bind time; it reads the position at
        // click time, so it stays correct after the holder is rebound.
        holder.itemView.setOnClickListener(new ItemClickListener(holder, this));
        // Applied once at creation; recycled holders keep the font.
        TextViewUtilsKt.applyNumberFont((TextView) holder.getView(R.id.online_count_tv));
        TextViewUtilsKt.applyNumberFont((TextView) holder.getView(R.id.member_count_tv));
        return holder;
    }

    public final void setSource(String source) {
        this.source = source;
    }


    public final ServerItemClickListener getListener() {
        return this.listener;
    }

    public final void setListener(ServerItemClickListener serverItemClickListener) {
        this.listener = serverItemClickListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // getItem returns null for a placeholder, and in that case this method binds nothing.
        ServerBean item = getItem(position);
        if (item != null) {
            Context context = holder.itemView.getContext();
            ImageView serverCoverIv = (ImageView) holder.getView(R.id.server_cover_iv);
            String img = null;
            List<CoverBean> cover = item.getCover();
            CoverBean firstCover = cover != null ? CollectionsKt.firstOrNull(cover) : null;
            // The raw URL of the first cover is resized to the view's current size; before layout
            // that size can be 0.
            if (firstCover != null && (img =firstCover.getImg()) != null) {
                img = UrlUtils.INSTANCE.resizeUrl(img, serverCoverIv.getWidth(), serverCoverIv.getHeight(),
                        100);
            }
            // If there is no cover, or resizeUrl returned null, the raw first-cover URL is used.
            // With no cover at all, img stays null and Glide shows the placeholder.
            if (img == null) {
                List<CoverBean> cover2 = item.getCover();
                firstCover = cover2 != null ? CollectionsKt.firstOrNull(cover2) : null;
                if (firstCover != null) {
                    img = firstCover.getImg();
                }
            }
            RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(img).placeholder(R.drawable
                    .discover_default).diskCacheStrategy(DiskCacheStrategy.ALL);
            // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left
            // radii, so only the two top corners are rounded, by 6dp.
            float radius = DensityUtils.dp2pxFloat(context, 6.0F);
            request.apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(radius, DensityUtils.dp2pxFloat(context, 6.0F), 0.0F, 0.0F)))
                    .into(serverCoverIv);

            ImageView serverIconIv = (ImageView) holder.getView(R.id.server_icon_iv);
            String iconUrl = UrlUtils.INSTANCE.resizeUrl(item.getIcon(), serverIconIv.getWidth(), serverIconIv
                    .getHeight(), 100);
            // The icon is center-cropped first and then rounded at 17dp, so the corners are cut
            // from the cropped square. DiskCacheStrategy.ALL caches both the source and the
            // transformed image.
            Glide.with(holder.itemView).load(iconUrl).apply(new RequestOptions().transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context, 17.0F))))).diskCacheStrategy(DiskCacheStrategy.ALL).into(serverIconIv);

            ((TextView) holder.getView(R.id.server_title_tv)).setText(item.getTitle());
            ((TextView) holder.getView(R.id.server_desc_tv)).setText(item.getIntroduction());
            TextView tagView = (TextView) holder.getView(R.id.server_tag_tv);
            // Both branches set visibility because holders are recycled; a row bound after a
            // joined server would otherwise keep the tag.
            if (item.isJoinedServer()) {
                tagView.setText(context.getString(R.string.common_joined));
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            ((TextView) holder.getView(R.id.online_count_tv)).setText(String.valueOf(item.getOl_num
                    ()));
            ((TextView) holder.getView(R.id.member_count_tv)).setText(String.valueOf(item
                    .getUser_num()));
            TextView commentCountView = (TextView) holder.getView(R.id.comment_count_tv);
            // A null or empty msg_num_str shows "0".
            if (TextUtils.isEmpty(item.getMsg_num_str())) {
                commentCountView.setText("0");
            } else {
                commentCountView.setText(item.getMsg_num_str());
            }
            // Runs on every bind, so a row scrolled back into view reports another show event.
            trackEvent("show_server", position, item);
        }
    }

    public static final void trackClick(CategoryAdapter categoryAdapter, String action, int position,
                                        ServerBean serverBean) {
        categoryAdapter.trackEvent(action, position, serverBean);
    }

    /**
     * Gives callers that are not subclasses access to the protected getItem; it returns null for
     * placeholders.
     */
    public static final ServerBean getItemAt(CategoryAdapter categoryAdapter, int position) {
        return categoryAdapter.getItem(position);
    }

    /**
     * The reported position is 1-based: adapter position 0 is sent as "1". joinState is "joined"
     * or "unjoin", depending on isJoinedServer.
     */
    public final void trackEvent(String action, int position, ServerBean serverBean) {
        EventBuilder builder = Analytics.INSTANCE.event(EventKey.zmsj_discover);
        builder.action(action);
        builder.position(String.valueOf(position + 1));
        builder.source(this.source);
        builder.joinState(serverBean.isJoinedServer() ? "joined" : "unjoin");
        builder.title(serverBean.getTitle());
        builder.serverId(serverBean.getServer_id());
        builder.report();
    }
}
