/*
 * Callback invoked with a ServerBean, its view and an int when a server item is clicked.
 */
package unnamed;

import android.view.View;

import com.obdario.sj.bean.server.ServerBean;

public interface ServerItemClickListener {
    void onServerItemClick(ServerBean serverBean, View view, int i);

}
