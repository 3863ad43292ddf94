/*
 * A notification for a message posted in a server channel, typed TYPE_SERVER. Alongside the
 * formatted fields it keeps the server, channel and sender beans and the raw message text.
 */
package com.obdario.sj.bean.notification;

import com.obdario.sj.bean.UserBean;
import com.obdario.sj.bean.server.ChannelBean;
import com.obdario.sj.bean.server.ServerBean;

public final class ServerNotificationBean extends NotificationBean {
    public final ServerBean serverBean;
    public final ChannelBean channelBean;
    public final UserBean userBean;
    public final String messageContent;

    public ServerNotificationBean(ServerBean serverBean, ChannelBean channelBean, UserBean userBean, String messageContent) {
        // The name becomes the channel title after "# ", and the content joins the sender's
        // nickname and the message with ": ". For example, channel title general, nickname X and
        // message hi give the name "# general" and the content "X: hi".
        super(serverBean.getIcon(), "# " + channelBean.getTitle(),  userBean.getNickname() + ": " +  messageContent, TYPE_SERVER);
        this.serverBean = serverBean;
        this.channelBean = channelBean;
        this.userBean = userBean;
        this.messageContent = messageContent;
    }

    @Override
    public String getId() {
        // Joins the server and channel ids with "#", so ids s1 and c7 give "s1#c7"; every message
        // from the same channel therefore gets the same id.
        return channelBean.getServer_id() + "#" + channelBean.getChannel_id();
    }

    public final ServerBean getServerBean() {
        return this.serverBean;
    }

    public final ChannelBean getChannelBean() {
        return this.channelBean;
    }

    public final UserBean getUserBean() {
        return this.userBean;
    }

    public final String getMessageContent() {
        return this.messageContent;
    }
}
