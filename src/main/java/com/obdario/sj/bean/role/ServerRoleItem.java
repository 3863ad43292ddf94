/*
 * A Room entity for the server_role table, holding one role of a server: its id, title, color,
 * priority and member count. role_id is the primary key and is indexed both alone and together
 * with server_id, so lookups by server, or by server plus role, can use an index. isSelected and
 * isAdd are @Ignore, so they live only in memory and are false on every object Room builds from a
 * row.
 */
package com.obdario.sj.bean.role;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

@Entity(tableName = "server_role", primaryKeys = {"role_id"},
        indices = {@Index(value = {"role_id"}), @Index(value = "server_id"), @Index(value = {"server_id", "role_id"})})
public final class ServerRoleItem {
    @NonNull
    public String server_id;
    // role_id, role_title and role_color are final and set only by the constructor, while
    // server_id and priority can change through setters.
    @NonNull
    public final String role_id;
    @NonNull
    public final String role_title;
    @NonNull
    public final String role_color;
    public int priority;
    public final int user_num;
    @Ignore
    public boolean isSelected;
    @Ignore
    public boolean isAdd;

    public ServerRoleItem(String server_id, String role_id, String role_title, String role_color, int priority, int user_num) {
        this.server_id = server_id;
        this.role_id = role_id;
        this.role_title = role_title;
        this.role_color = role_color;
        this.priority = priority;
        this.user_num = user_num;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getRole_color() {
        return this.role_color;
    }

    public final String getRole_id() {
        return this.role_id;
    }

    public final String getRole_title() {
        return this.role_title;
    }

    public final String getServer_id() {
        return this.server_id;
    }

    public final int getUser_num() {
        return this.user_num;
    }

    public final boolean isAdd() {
        return this.isAdd;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setAdd(boolean add) {
        this.isAdd = add;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public final void setServer_id(String serverId) {
        this.server_id = serverId;
    }

    @Override
    public String toString() {
        // The output leaves out server_id, priority, user_num and the two in-memory flags.
        return "ServerRoleItem(role_id='" + role_id + "', role_title='" + role_title + "', role_color='" + role_color + "')";
    }
}
