/*
 * Refreshes server message counts by passing ServerMessageCountRefresher.refreshAll as the block
 * given to the view model's updateServerList.
 */
package unnamed

import com.obdario.sj.lc.refresher.ServerMessageCountRefresher
import com.obdario.sj.viewmodel.ServerListViewModel
import com.obdario.sj.viewmodel.ServerViewModel

/**
 * 更新服务器列表数量的绑定器
 */
class ServerCountBinder(
    private val viewModel: ServerViewModel,
    serverListViewModel: ServerListViewModel
) {

    /**
     * 刷新数量
     */
    fun refreshCount() {
        viewModel.updateServerList {
            ServerMessageCountRefresher.refreshAll()
        }
    }

}
