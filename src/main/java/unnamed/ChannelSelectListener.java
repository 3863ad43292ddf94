package unnamed;

import com.obdario.sj.bean.server.ChannelBean;
import com.obdario.sj.bean.server.ChannelGroupBean;

/**
 * 频道选择监听器
 */
public interface ChannelSelectListener {

    /**
     * 选中某个频道组
     */
    void onGroupSelected(ChannelGroupBean groupBean);

    /**
     * 切换某个频道组
     */
    void onGroupToggled(ChannelGroupBean groupBean);

    /**
     * 选中某个频道
     */
    void onChannelSelected(ChannelBean channelBean);

}
