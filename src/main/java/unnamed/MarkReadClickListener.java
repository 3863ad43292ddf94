/*
 * Handles the mark-read menu choice for one channel item, reporting it to the adapter's listener
 * and then closing the menu dialog.
 */
package unnamed;

import android.view.View;

import com.obdario.sj.server.channel.adapter.ChannelListAdapter;
import com.obdario.sj.server.channel.entity.PostChannelItem;

public final class MarkReadClickListener implements View.OnClickListener {
    public final ChannelListAdapter    adapter;
    public final PostChannelItem       item;
    public final ChannelMenuDialog     dialog;

    @Override
    public final void onClick(View view) {
        ChannelMenuCallback menuCallback;

        // The listener is read at click time, not at construction; when none is set only the
        // dialog closes.
        menuCallback = adapter.getNodeListener();
        if (menuCallback != null) {
            menuCallback.onMarkRead(item);
        }
        dialog.dismiss();
    }

    public MarkReadClickListener(ChannelListAdapter adapter, PostChannelItem item, ChannelMenuDialog dialog) {
        this.adapter = adapter;
        this.item = item;
        this.dialog = dialog;
    }
}
