/*
 * Lists the action names carried by instant messages, grouped by feature, each constant holding
 * the string its message reports. Several constants share one string, e.g. AudioJoin, Join and
 * ServMemberJoin all hold Join, and five constants hold Updated, so a string alone does not
 * identify a constant; the message type must be known too.
 */
package com.obdario.sj.lc;

/**
 * 消息顶级
 */
public enum ZMMessageAction {
    //语音
    AudioJoin("Join"),
    /**
     * Constant names and action strings differ in the audio group: AudioLeft holds Left, so
     * compare against action and not name().
     */
    AudioLeft("Left"),
    AudioKick("Kick"),
    AudioJoinConflicted("JoinConflicted"),
    AudioMike("Mike"),
    AudioSound("Sound"),
    //用户状态
    OwnerChanged("OwnerChanged"),
    ReviewRejected("ReviewRejected"),
    Blocked("Blocked"),
    //系统通知
    JoinRequest("JoinRequest"),
    JoinReject("JoinReject"),
    Updated("Updated"),
    StateChanged("StateChanged"),
    ServListChanged("ServListChanged"),
    //玩家登录
    Login("Login"),
    //玩家关注通知
    FollowRequested("FollowRequested"),
    FollowRejected("FollowRejected"),
    FollowAccepted("FollowAccepted"),
    FollowRemoved("FollowRemoved"),
    //群粉频道
    BlockCreated("BlockCreated"),
    BlockReleased("BlockReleased"),
    PinCreated("PinCreated"),
    PinRemoved("PinRemoved"),
    //群粉聊天
    ChlUpdated("Updated"),
    AclUpdated("AclUpdated"),
    AudioOptionChanged("AudioOptionChanged"),
    Join("Join"),
    Left("Left"),
    Kick("Kick"),
    //群粉bot
    BotSendRoleUpdate("BotSendRoleUpdate"),
    ChlOptionChanged("ChlOptionChanged"),
    //群粉频道
    ServUpdated("Updated"),
    ServDismissed("ServDismissed"),
    ServCreated("ServCreated"),
    ServRoleUpdated("Updated"),
    ServMemberUpdated("Updated"),
    ServMemberStateChanged("StateChanged"),
    ServMemberTitleUpdated("TitleUpdated"),
    RoleUpdated("RoleUpdated"),
    ServMemberJoin("Join"),
    ServMemberLeft("Left"),
    JoinAccept("JoinAccept"),
    /**
     * The Serv prefix is not part of the string: this constant holds OptionChanged.
     */
    ServMemberOptionChanged("OptionChanged"),
    //制作组
    GroupCreated("GroupCreated"),
    GroupDeleted("GroupDeleted"),
    GroupUpdated("GroupUpdated"),
    GroupSorted("GroupSorted"),
    //频道
    ChannelCreated("ChannelCreated"),
    ChannelDeleted("ChannelDeleted"),
    ChannelSorted("ChannelSorted"),
    ChannelUpdated("ChannelUpdated"),
    ChannelAclUpdated("ChannelAclUpdated"),
    //bot
    BotLuckDrawEnrollUpdate("BotLuckDrawEnrollUpdate"), UrlParserOuterLink("UrlParserOuterLink"),
    ;

    /**
     * Fixed per constant at declaration; getAction returns it unchanged.
     */
    public final String action;

    ZMMessageAction(String action) {
        this.action = action;
    }

    public final String getAction() {
        return action;
    }
}
