/*
 * Binds the private-chat row in a multi-type list adapter, registered under view type 4. The row
 * shows its selected state when the cached visit-private-chat flag is true. It shows an unread
 * count badge only when the count is positive.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import kotlin.jvm.internal.Intrinsics;

public final class PrivateChatProvider extends BaseItemProvider<ChatEntityInterface> {
    @Override
    public int getLayoutId() {
        return R.layout.item_server_list_private_chat;
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
        // Runs once per created holder, so the number font is not reapplied on every bind.
        TextViewUtilsKt.applyNumberFont((TextView) viewHolder.getView(R.id.private_msg_count));
    }

    @Override
    public void convert(BaseViewHolder helper, ChatEntityInterface item) {
        Boolean visitPrivateChat = ServerLocalCache.getVisitPrivateChat();
        // areEqual tolerates a null cached value, which is treated the same as false.
        if (Intrinsics.areEqual(visitPrivateChat, Boolean.valueOf(true))) {
            helper.getView(R.id.select_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.private_icon).setSelected(true);
        } else {
            helper.getView(R.id.select_icon).setVisibility(View.GONE);
            helper.getView(R.id.private_icon).setSelected(false);
        }
        MsgData msgData = item.getMsgData();
        TextView view = (TextView) helper.getView(R.id.private_msg_count);

        // A null msgData, or a count of 0 or below, hides the badge.
        if (msgData != null && msgData.getValue() > 0) {
            view.setVisibility(View.VISIBLE);
            TextViewUtilsKt.setNumberText(view, msgData.getValue());
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
