/*
 * Plain data holder for a server's basic profile together with the viewer's standing in it: title,
 * icon, introduction, cover images, a join flag, server-level permission values in ServerAuth, and
 * one channel's details in ChannelBasic. ChannelBasic has its own join flag and a ChannelAuth with
 * per-channel permission values. A join flag counts as joined only when it equals 1. Permission
 * ints are returned exactly as stored, with no meaning applied here. String fields start as empty
 * strings, while auth, channel and cover start null until something assigns them.
 */
package com.obdario.sj.bean.server;

import java.util.ArrayList;

public final class ServerChannelBasic {

    /**
     * Null until assigned; getAuth passes that null through, so callers check it before reading
     * permissions.
     */
    public ServerAuth auth;
    public ChannelBasic channel;
    /**
     * Starts null, unlike the string fields, so an instance that never received covers has no list
     * at all rather than an empty one.
     */
    public ArrayList<ServerCover> cover;

    public int join;
    /**
     * These strings default to empty so a default instance shows blank text; the setters accept
     * any value, null included.
     */
    public String server_id = "";
    public String title = "";
    public String icon = "";
    public String introduction = "";

    public final ServerAuth getAuth() {
        return this.auth;
    }

    public final ChannelBasic getChannel() {
        return this.channel;
    }

    public final ArrayList<ServerCover> getCover() {
        return this.cover;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getIntroduction() {
        return this.introduction;
    }

    public final int getJoin() {
        return this.join;
    }

    public final String getServer_id() {
        return this.server_id;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Only the exact value 1 counts as joined, so the default 0 and also values such as 2 or -1
     * all return false.
     */
    public final boolean isJoinedServer() {
        return this.join == 1;
    }

    public final void setAuth(ServerAuth serverAuth) {
        this.auth = serverAuth;
    }

    public final void setChannel(ChannelBasic channelBasic) {
        this.channel = channelBasic;
    }

    public final void setCover(ArrayList<ServerCover> arrayList) {
        this.cover = arrayList;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public final void setJoin(int join) {
        this.join = join;
    }

    public final void setServer_id(String serverId) {
        this.server_id = serverId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Details of one channel within the server, with a join flag and permission block kept
     * separate from the server's own.
     */
    public static final class ChannelBasic {

        /**
         * Null until assigned, like the server-level auth.
         */
        public ChannelAuth auth;
        public String channel_id = "";
        public String title = "";
        public String icon = "";
        /**
         * Defaults to 0, which isJoinedChannel reads as not joined.
         */
        public int join;

        public final ChannelAuth getAuth() {
            return this.auth;
        }

        public final String getChannel_id() {
            return this.channel_id;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final int getJoin() {
            return this.join;
        }

        public final String getTitle() {
            return this.title;
        }

        /**
         * Same rule as isJoinedServer, where only 1 means joined; it is independent of the
         * server's join flag.
         */
        public final boolean isJoinedChannel() {
            return this.join == 1;
        }

        public final void setAuth(ChannelAuth channelAuth) {
            this.auth = channelAuth;
        }

        public final void setChannel_id(String channelId) {
            this.channel_id = channelId;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }

        public final void setJoin(int join) {
            this.join = join;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        /**
         * Per-channel permission values kept as raw ints that default to 0; nothing here maps them
         * to booleans, so each caller decides what a value means.
         */
        public static final class ChannelAuth {

            public int at_all;
            public int audio_free_mike;
            public int audio_open_mike;
            public int audio_other_close;
            public int manage_msg;
            public int manage_post;
            public int reply_post;
            public int send_msg;
            public int send_post;
            public int share_post;

            public final int getAt_all() {
                return this.at_all;
            }

            public final int getAudio_free_mike() {
                return this.audio_free_mike;
            }

            public final int getAudio_open_mike() {
                return this.audio_open_mike;
            }

            public final int getAudio_other_close() {
                return this.audio_other_close;
            }

            public final int getManage_msg() {
                return this.manage_msg;
            }

            public final int getManage_post() {
                return this.manage_post;
            }

            public final int getReply_post() {
                return this.reply_post;
            }

            public final int getSend_msg() {
                return this.send_msg;
            }

            public final int getSend_post() {
                return this.send_post;
            }

            public final int getShare_post() {
                return this.share_post;
            }

            public final void setAt_all(int atAll) {
                this.at_all = atAll;
            }

            public final void setAudio_free_mike(int audioFreeMike) {
                this.audio_free_mike = audioFreeMike;
            }

            public final void setAudio_open_mike(int audioOpenMike) {
                this.audio_open_mike = audioOpenMike;
            }

            public final void setAudio_other_close(int audioOtherClose) {
                this.audio_other_close = audioOtherClose;
            }

            public final void setManage_msg(int manageMsg) {
                this.manage_msg = manageMsg;
            }

            public final void setManage_post(int managePost) {
                this.manage_post = managePost;
            }

            public final void setReply_post(int replyPost) {
                this.reply_post = replyPost;
            }

            public final void setSend_msg(int sendMsg) {
                this.send_msg = sendMsg;
            }

            public final void setSend_post(int sendPost) {
                this.send_post = sendPost;
            }

            public final void setShare_post(int sharePost) {
                this.share_post = sharePost;
            }
        }
    }

    /**
     * One cover image entry whose img defaults to an empty string.
     */
    public static final class ServerCover {

        public String img = "";

        public final String getImg() {
            return this.img;
        }

        public final void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Server-level management permission values as raw ints, all 0 by default; like ChannelAuth,
     * they are given no meaning here.
     */
    public static final class ServerAuth {

        public int edit_channel;
        public int edit_group_title;
        public int edit_user_title;
        public int manage_role;
        public int manager_channel;
        public int manager_user;

        public final int getEdit_channel() {
            return this.edit_channel;
        }

        public final int getEdit_group_title() {
            return this.edit_group_title;
        }

        public final int getEdit_user_title() {
            return this.edit_user_title;
        }

        public final int getManage_role() {
            return this.manage_role;
        }

        public final int getManager_channel() {
            return this.manager_channel;
        }

        public final int getManager_user() {
            return this.manager_user;
        }

        public final void setEdit_channel(int editChannel) {
            this.edit_channel = editChannel;
        }

        public final void setEdit_group_title(int editGroupTitle) {
            this.edit_group_title = editGroupTitle;
        }

        public final void setEdit_user_title(int editUserTitle) {
            this.edit_user_title = editUserTitle;
        }

        public final void setManage_role(int manageRole) {
            this.manage_role = manageRole;
        }

        public final void setManager_channel(int managerChannel) {
            this.manager_channel = managerChannel;
        }

        public final void setManager_user(int managerUser) {
            this.manager_user = managerUser;
        }
    }
}
