/*
 * Shows a single header row for a server's member list, with the icon, optional cover, name,
 * introduction, and member, online and message counts. Setters store the server and the two counts
 * in fields and call notifyDataSetChanged, and onBindViewHolder then redraws the whole header from
 * those fields. onCreateViewHolder keeps the created holder in headerHolder, so setServerBean can
 * reach its description view between binds. The introduction is collapsed to four lines by
 * default. updateDescToggle runs on each bind, shows an arrow and installs a click handler that
 * switches between four lines and the full line count, rebinding after each switch.
 */
package com.obdario.sj.server.member.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.bean.server.ServerBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import kotlin.jvm.internal.Intrinsics;

public final class MemberHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Last server passed to setServerBean; while it is null, binding leaves the header views
     * untouched.
     */
    @Nullable
    public ServerBean serverBean;

    /**
     * Holder from the latest onCreateViewHolder call; null until the first one is created.
     */
    @Nullable
    public HeaderViewHolder headerHolder;

    /**
     * Shown as plain decimal text in the header on the next bind.
     */
    public int memberCount;
    public int onlineCount;

    public final void setServerBean(@NotNull ServerBean serverBean) {
        Intrinsics.checkNotNullParameter(serverBean, "serverBean");
        // When a header already exists and the new server's id differs from the stored one, or the
        // new id is null, the description is collapsed back to four lines so an expanded
        // introduction is not carried over to another server.
        if (headerHolder != null && this.serverBean != null) {
            String serverId = serverBean.getServer_id();
            Boolean sameServer = null;
            if (serverId != null) {
                ServerBean current = this.serverBean;
                sameServer = serverId.equals(current == null ? null : current.getServer_id());
            }
            if (!Boolean.TRUE.equals(sameServer)) {
                HeaderViewHolder header = headerHolder;
                if (header != null) {
                    TextView descView = header.getServerDescView();
                    if (descView != null) {
                        descView.setMaxLines(4);
                    }
                }
            }
        }
        // Stored only after the comparison above, which needs the previous server.
        this.serverBean = serverBean;
        notifyDataSetChanged();
    }

    /**
     * Each count setter rebinds the whole header, not just the view for that count.
     */
    public final void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        notifyDataSetChanged();
    }

    public final void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof HeaderViewHolder) {
            ServerBean serverBean = this.serverBean;
            if (serverBean != null) {
                // The icon and the cover both use a center crop and cache only the source data on
                // disk.
                Glide.with(holder.itemView.getContext()).load(serverBean.getIcon()).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop()).into(((HeaderViewHolder) holder).getServerIconView());
                // An empty or null cover uri hides the cover view instead of loading it; a later
                // server with a cover makes the view visible again before loading.
                if (!TextUtils.isEmpty(serverBean.getCoverUri())) {
                    ImageView coverView = ((HeaderViewHolder) holder).getServerBgView();
                    if (coverView != null) {
                        coverView.setVisibility(View.VISIBLE);
                    }
                    Glide.with(holder.itemView.getContext()).load(serverBean.getCoverUri()).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop()).into(((HeaderViewHolder) holder).getServerBgView());
                } else {
                    ImageView coverView = ((HeaderViewHolder) holder).getServerBgView();
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }
                TextView nameView = ((HeaderViewHolder) holder).getServerNameView();
                if (nameView != null) {
                    nameView.setText(serverBean.getTitle());
                }
                // With no introduction, both the description and the expand arrow are hidden, so
                // no toggle is offered.
                if (TextUtils.isEmpty(serverBean.getIntroduction())) {
                    TextView hiddenDescView = ((HeaderViewHolder) holder).getServerDescView();
                    if (hiddenDescView != null) {
                        hiddenDescView.setVisibility(View.GONE);
                    }
                    View arrowView = ((HeaderViewHolder) holder).getArrowView();
                    if (arrowView != null) {
                        arrowView.setVisibility(View.GONE);
                    }
                } else {
                    TextView shownDescView = ((HeaderViewHolder) holder).getServerDescView();
                    if (shownDescView != null) {
                        shownDescView.setVisibility(View.VISIBLE);
                    }
                    TextView descView = ((HeaderViewHolder) holder).getServerDescView();
                    if (descView != null) {
                        descView.setText(serverBean.getIntroduction());
                    }
                }
                TextView memberCountView = ((HeaderViewHolder) holder).getMemberCountView();
                if (memberCountView != null) {
                    memberCountView.setText(String.valueOf(memberCount));
                }
                TextView onlineCountView = ((HeaderViewHolder) holder).getOnlineCountView();
                if (onlineCountView != null) {
                    onlineCountView.setText(String.valueOf(onlineCount));
                }
                TextView msgCountView = ((HeaderViewHolder) holder).getMsgCountView();
                if (msgCountView != null) {
                    String msgCount = serverBean.getMsg_num_str();
                    // A missing message count is shown as 0.
                    if (msgCount == null) {
                        msgCount = "0";
                    }
                    msgCountView.setText(msgCount);
                }

                // The arrow state is refreshed on each bind from the current line count and max
                // lines, so it follows every expand or collapse.
                if (((HeaderViewHolder) holder).getServerDescView() != null && !TextUtils.isEmpty(serverBean.getIntroduction())) {
                    int descLineCount = ((HeaderViewHolder) holder).getServerDescView().getLineCount();
                    int maxLines = ((HeaderViewHolder) holder).getServerDescView().getMaxLines();
                    updateDescToggle((HeaderViewHolder) holder, descLineCount, maxLines);
                }
            }
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_header_item, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        headerHolder = holder;
        return holder;
    }

    @Override
    public int getItemCount() {
        // Always exactly one header row, whatever the data.
        return 1;
    }

    /**
     * Four lines is the collapsed height. The arrow shows only when the text spans more than four
     * lines, and maxLines above four means the text is expanded, which selects the close icon;
     * otherwise the open icon is used. Example: with seven lines and maxLines 4 the open icon
     * shows; a tap sets maxLines to 7, the rebind sees maxLines 7 and shows the close icon, and
     * the next tap goes back to 4.
     */
    public final void updateDescToggle(HeaderViewHolder holder, int descLineCount, int maxLines) {
        if (descLineCount > 4) {
            View arrowView = holder.getArrowView();
            if (arrowView != null) {
                arrowView.setVisibility(View.VISIBLE);
            }
            if (maxLines > 4) {
                ImageView arrowIcon = holder.getArrowIconView();
                if (arrowIcon != null) {
                    arrowIcon.setBackgroundResource(R.drawable.chat_user_list_close);
                }
            } else {
                ImageView arrowIcon = holder.getArrowIconView();
                if (arrowIcon != null) {
                    arrowIcon.setBackgroundResource(R.drawable.chat_user_list_open);
                }
            }
        } else {
            View arrowView = holder.getArrowView();
            if (arrowView != null) {
                arrowView.setVisibility(View.GONE);
            }
        }
        TextView descView = holder.getServerDescView();
        if (descView != null) {
            // The listener keeps the counts from this bind, and each bind replaces it with one
            // that uses fresh values.
            descView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (maxLines > 4) {
                        TextView descView = holder.getServerDescView();
                        descView.setMaxLines(4);
                    } else {
                        TextView descView = holder.getServerDescView();
                        descView.setMaxLines(descLineCount);
                    }
                    // Rebinding recomputes the arrow icon and installs a listener with the new max
                    // lines.
                    MemberHeaderAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Looks up the header's child views once; any id missing from the inflated layout leaves its
     * field null, which is why callers check each getter.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        public ImageView arrowIconView;

        @Nullable
        public ImageView serverBgView;

        @Nullable
        public ImageView serverIconView;

        @Nullable
        public TextView memberCountView;

        @Nullable
        public TextView serverDescView;

        @Nullable
        public TextView msgCountView;

        @Nullable
        public TextView onlineCountView;

        @Nullable
        public TextView serverNameView;

        @Nullable
        public View arrowView;

        public HeaderViewHolder(@NotNull View view) {
            super(view);
            serverIconView = view.findViewById(R.id.iv_server_icon);
            serverBgView = view.findViewById(R.id.iv_server_bg);
            serverNameView = view.findViewById(R.id.tv_server_name);
            serverDescView = view.findViewById(R.id.tv_server_desc);
            onlineCountView = view.findViewById(R.id.tv_online_count);
            memberCountView = view.findViewById(R.id.tv_member_count);
            msgCountView = view.findViewById(R.id.tv_msg_cnt);
            arrowView = view.findViewById(R.id.iv_arrow);
            arrowIconView = view.findViewById(R.id.iv_arrow_icon);
        }

        @Nullable
        public final ImageView getArrowIconView() {
            return arrowIconView;
        }

        @Nullable
        public final ImageView getServerBgView() {
            return serverBgView;
        }

        @Nullable
        public final ImageView getServerIconView() {
            return serverIconView;
        }

        @Nullable
        public final TextView getMemberCountView() {
            return memberCountView;
        }

        @Nullable
        public final TextView getServerDescView() {
            return serverDescView;
        }

        @Nullable
        public final TextView getMsgCountView() {
            return msgCountView;
        }

        @Nullable
        public final TextView getOnlineCountView() {
            return onlineCountView;
        }

        @Nullable
        public final TextView getServerNameView() {
            return serverNameView;
        }

        @Nullable
        public final View getArrowView() {
            return arrowView;
        }
    }
}
