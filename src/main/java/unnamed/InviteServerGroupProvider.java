/*
 * Supplies the row layout for group nodes of view type 1 in a node-based adapter and binds the
 * group's title into that row. convert only fills rows whose node is a ChannelGroupItem, and
 * leaves rows for any other node untouched.
 */
package unnamed;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.server.ChannelGroupBean;

public final class InviteServerGroupProvider extends BaseNodeProvider {

    public final int itemType;
    public final int layoutId;

    public InviteServerGroupProvider() {
        this.itemType = 1;
        this.layoutId = R.layout.item_invite_server_group;
    }

    @Override
    public int getItemViewType() {
        return this.itemType;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        if (item instanceof ChannelGroupItem) {
            ChannelGroupBean bean = ((ChannelGroupItem) item).getGroupBean();
            // A missing bean or title is shown as empty text, so a recycled row never keeps the
            // previous group's title.
            String title = "";
            if (bean != null) {
                String title_text = bean.getTitle();
                if (title_text != null) {
                    title = title_text;
                }
            }
            helper.setText(R.id.title, title);
        }
    }
}
