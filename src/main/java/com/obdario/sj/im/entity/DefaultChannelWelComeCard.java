/*
 * Welcome card holding a server id, a server name and a WelcomeConfig, all fixed at construction
 * and never replaced; the j argument is passed unchanged to the WelComeCard constructor.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.bean.WelcomeConfig;

public final class DefaultChannelWelComeCard extends WelComeCard {

    public final WelcomeConfig config;

    public final String serverId;

    public final String serverName;

    public final WelcomeConfig getConfig() {
        return this.config;
    }

    public final String getServerId() {
        return this.serverId;
    }

    public final String getServerName() {
        return this.serverName;
    }

    public DefaultChannelWelComeCard(String serverId, String serverName, WelcomeConfig config, long j) {
        super(j);
        this.serverId = serverId;
        this.serverName = serverName;
        this.config = config;
    }
}
