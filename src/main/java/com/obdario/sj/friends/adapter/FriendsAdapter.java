/*
 * Shows a paged list that mixes friend rows with online/offline divider rows in a RecyclerView.
 * Submitted pages are diffed with UIMODEL_COMPARATOR, and each item's layout resource id serves as
 * its view type, so onCreateViewHolder can inflate straight from it. Friend rows show a circular
 * avatar loaded with Glide, the display name and an online dot with status text, while dividers
 * only get a title. Click handlers are attached once per holder when it is created, using the
 * listener fields as they stand at that moment. Tapping a row's message icon opens a chat for that
 * friend and sends an analytics event.
 */
package com.obdario.sj.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.FriendBean;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.server.chat.entity.ChatNavBean;
import com.obdario.sj.viewmodel.FriendViewModel;
import com.obdario.sj.widget.FriendTypeDivider;

import java.util.Objects;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import unnamed.NavigationEvents;
import unnamed.UrlUtils;
import unnamed.OnFriendClickListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.OnFriendLongClickListener;
import unnamed.ChatSession;
import unnamed.ViewUtilsKt;
import unnamed.EventBuilder;
import unnamed.Analytics;

public final class FriendsAdapter extends PagingDataAdapter<FriendViewModel.FriendListItem, BaseViewHolder> {

    static {
        new Companion(null);
    }

    /**
     * Friend rows are the same item when their uid matches, dividers when their status matches;
     * equals() in areContentsTheSame decides whether a row is rebound.
     */
    public static final DiffUtil.ItemCallback<FriendViewModel.FriendListItem> UIMODEL_COMPARATOR = new DiffUtil.ItemCallback<FriendViewModel.FriendListItem>() {

        public boolean areContentsTheSame(FriendViewModel.FriendListItem oldItem, FriendViewModel.FriendListItem newItem) {
            return Objects.equals(oldItem, newItem);
        }

        public boolean areItemsTheSame(FriendViewModel.FriendListItem oldItem, FriendViewModel.FriendListItem newItem) {
            // A friend row and a divider are never the same item, so mixed pairs, like any other
            // combination, fall through to false.
            if ((oldItem instanceof FriendViewModel.FriendListItem.FriendItem) && (newItem instanceof FriendViewModel.FriendListItem.FriendItem)) {
                return Objects.equals(((FriendViewModel.FriendListItem.FriendItem) oldItem).getFriendBean().getUid(), ((FriendViewModel.FriendListItem.FriendItem) newItem).getFriendBean().getUid());
            }
            if ((oldItem instanceof FriendViewModel.FriendListItem.StatusSeparatorItem) && (newItem instanceof FriendViewModel.FriendListItem.StatusSeparatorItem)) {
                return ((FriendViewModel.FriendListItem.StatusSeparatorItem) oldItem).getStatus() == ((FriendViewModel.FriendListItem.StatusSeparatorItem) newItem).getStatus();
            }
            return false;
        }
    };

    /**
     * Read only in bindClickListeners when a holder is created; while it is null, new friend rows
     * get no row click handler.
     */
    public OnFriendClickListener itemClickListener;

    /**
     * Has no setter here and is assigned directly; the same creation-time rule applies, so it must
     * be set before holders are built.
     */
    public OnFriendLongClickListener itemLongClickListener;

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }

    public FriendsAdapter() {
        // Passing the comparator lets each new page be diffed, so only changed rows are rebound.
        super(UIMODEL_COMPARATOR);
    }

    // Lets the listener classes read items, since getItem is protected.
    public static final FriendViewModel.FriendListItem getItemAt(FriendsAdapter adapter, int position) {
        return adapter.getItem(position);
    }

    /**
     * The layout id doubles as the view type; any other item, including a null one, throws.
     */
    public int getItemViewType(int position) {
        FriendViewModel.FriendListItem item = getItem(position);
        if (item instanceof FriendViewModel.FriendListItem.FriendItem) {
            return R.layout.item_friend_list_friend;
        } else if (item instanceof FriendViewModel.FriendListItem.StatusSeparatorItem) {
            return R.layout.item_friend_type_divider;
        } else {
            throw new UnsupportedOperationException("Unknown view");
        }
    }

    /**
     * A null item leaves the recycled holder showing whatever it last displayed.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        FriendViewModel.FriendListItem item = getItem(position);
        if (item != null) {
            Context context = holder.itemView.getContext();
            if (item instanceof FriendViewModel.FriendListItem.FriendItem) {
                FriendBean friendBean = ((FriendViewModel.FriendListItem.FriendItem) item).getFriendBean();
                ((TextView) holder.getView(R.id.user_name_tv)).setText(friendBean.getShow_name());
                ImageView photo = (ImageView) holder.getView(R.id.user_icon_iv);
                // Resized to the view's current size once it is laid out; the last argument, 100, is
                // passed as given. The bean keeps its original URL.
                String icon = friendBean.getIcon();
                String avatar = photo.getWidth() > 0 && photo.getHeight() > 0
                        ? UrlUtils.INSTANCE.resizeUrl(icon, photo.getWidth(), photo.getHeight(), 100)
                        : icon;
                // The placeholder drawable is shown both while loading and on failure; DATA keeps
                // the fetched source data in the disk cache, and CircleCrop renders the avatar
                // round.
                Glide.with(holder.itemView).load(avatar)
                        .placeholder(R.drawable.user_chat_icon_place_holder)
                        .error(R.drawable.user_chat_icon_place_holder)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(photo);
                // One flag drives both the dot's visibility and the online/offline text, so the
                // two always agree.
                boolean isOnline = friendBean.isOnline();
                holder.getView(R.id.user_online_status)
                        .setVisibility(isOnline ? View.VISIBLE : View.GONE);
                ((TextView) holder.getView(R.id.status_tv))
                        .setText(context.getString(
                                isOnline? R.string.common_online : R.string.common_offline
                        ));
            } else if (item instanceof FriendViewModel.FriendListItem.StatusSeparatorItem){
                // Only status 1 picks the offline title; any other value, for example 0 or 2,
                // picks the online title.
                String dividerTitle = context.getString(
                        ((FriendViewModel.FriendListItem.StatusSeparatorItem) item).getStatus() != 1
                        ? R.string.divider_title_online :
                        R.string.divider_title_offline
                );
                // The title is set only when the inflated root is a FriendTypeDivider; otherwise
                // the row is left untitled.
                FriendTypeDivider itemView = holder.itemView instanceof FriendTypeDivider ?
                        (FriendTypeDivider) holder.itemView : null;
                if (itemView != null) {
                    itemView.setDividerTitle(dividerTitle);
                }
            }
        }
    }

    /**
     * Any view type other than the friend layout inflates the divider layout.
     */
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == R.layout.item_friend_list_friend) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_friend_list_friend, parent, false);
            holder = new BaseViewHolder(view);
            // Wiring happens here rather than in onBindViewHolder, so each holder gets its
            // handlers once and reuses them across binds.
            bindClickListeners(holder);
        } else {
            View view =  LayoutInflater.from(parent.getContext()).
            inflate(R.layout.item_friend_type_divider, parent, false);

            holder = new BaseViewHolder(view);
        }
        return holder;
    }

    public final void bindClickListeners(BaseViewHolder holder) {
        if (holder.getItemViewType() == R.layout.item_friend_type_divider) {
            return;
        }
        OnFriendClickListener listener = this.itemClickListener;
        if (listener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener(listener, this, holder));
        }
        OnFriendLongClickListener longListener = this.itemLongClickListener;
        if (longListener != null) {
            holder.itemView.setOnLongClickListener(
                    new ItemLongClickListener(longListener, this, holder));
        }
        // The message icon handler is attached regardless of whether itemClickListener is set, so
        // the friend layout must contain message_iv.
        holder.getView(R.id.message_iv).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                // The position is read at tap time because rows shift as pages load.
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder has no adapter position, for example while it is
                // being removed, so the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                FriendViewModel.FriendListItem item = getItem(adapterPosition);
                if (item instanceof FriendViewModel.FriendListItem.FriendItem) {
                    FriendBean friendBean = ((FriendViewModel.FriendListItem.FriendItem) item).getFriendBean();
                    ChatNavBean chatNavBean = new ChatNavBean(
                            friendBean.getUid(),
                            friendBean.getShow_name(),
                            true,
                            false
                    );
                    ChatSession.INSTANCE.prepare();
                    NavigationEvents.Companion.postChat(chatNavBean);
                }
                // The analytics event is sent on every tap that has a position, including when the
                // item there is not a friend row.
                EventBuilder eventBuilder = Analytics.INSTANCE.newEvent(EventKey.zmsj_firends);
                eventBuilder.setAction("click");
                eventBuilder.setParam("direct_message");
                eventBuilder.send();
            }
        });
        ViewUtilsKt.setAlphaOnTouch(holder.getView(R.id.message_iv));
    }

    /**
     * Only holders created after this call get the new listener; existing holders keep the handler
     * they were built with.
     */
    public final void setItemClickListener(OnFriendClickListener listener) {
        this.itemClickListener = listener;
    }
}
