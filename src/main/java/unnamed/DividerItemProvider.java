/*
 * Supplies the row for view type 6 from a fixed divider layout. convert binds nothing, so an
 * item's data never reaches the row.
 */
package unnamed;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;

public final class DividerItemProvider extends BaseItemProvider<ChatEntityInterface> {
    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatEntityInterface item) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_server_list_chat_divider;
    }
}
