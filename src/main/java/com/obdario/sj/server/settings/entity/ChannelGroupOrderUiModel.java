/*
 * Models the rows of a channel-group ordering screen as two kinds, a title entry and an item
 * entry, each carrying a ChannelGroupOrderType, a display title and an id. The two subclasses hold
 * identical fields but stay distinct types, so a mixed list of ChannelGroupOrderUiModel can be
 * split into headings and entries with instanceof checks. Both use value equality over all three
 * fields.
 */
package com.obdario.sj.server.settings.entity;

import java.util.Objects;

/**
 * 频道组排序的UI模型
 * 对应UI中的标题和频道
 */
public class ChannelGroupOrderUiModel {
  
  /**
   * 对应标题
   */
  public static final class ChannelGroupOrderTitle extends com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel {
    /**
     * Unlike ChannelGroupOrderItem, this class has no getter for type, so the public final field
     * is read directly.
     */
    @org.jetbrains.annotations.NotNull
    public final com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel.ChannelGroupOrderType type;
    @org.jetbrains.annotations.NotNull
    public final java.lang.String title;
    @org.jetbrains.annotations.NotNull
    public final java.lang.String id;
    
    public ChannelGroupOrderTitle(@org.jetbrains.annotations.NotNull
    com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel.ChannelGroupOrderType type, @org.jetbrains.annotations.NotNull
    java.lang.String title, @org.jetbrains.annotations.NotNull
    java.lang.String id) {
        super();
        this.type = type;
        this.title = title;
        this.id = id;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getId() {
        return id;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getTitle() {
        return title;
    }
    
    /**
     * Equal only to the same instance, or to another ChannelGroupOrderTitle whose type, title and
     * id all match by Objects.equals. A ChannelGroupOrderItem holding the same three values is
     * never equal, because the instanceof test fails.
     */
    @java.lang.Override
    public boolean equals(@org.jetbrains.annotations.Nullable
    java.lang.Object other) {
        if (this != other) {
            if (other instanceof ChannelGroupOrderTitle) {
                ChannelGroupOrderTitle that = (ChannelGroupOrderTitle) other;
                if (Objects.equals(type, that.type) && Objects.equals(title, that.title) && Objects.equals(id, that.id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @java.lang.Override
    public int hashCode() {
        // Combines the field hashes as (type * 31 + title) * 31 + id, with int overflow wrapping.
        // A null field counts as 0, which keeps this consistent with equals, where two nulls also
        // match.
        int result = (type != null ? type.hashCode() : 0) * 31;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        return result + (id != null ? id.hashCode() : 0);
    }
    
    @java.lang.Override
    public java.lang.String toString() {
        // Example output for a GROUP title named General with id g1:
        // ChannelGroupOrderTitleBean(type=GROUP, title=General, id=g1).
        return "ChannelGroupOrderTitleBean(type=" + type + ", title=" + title + ", id=" + id + ")";
    }
  }
  
  /**
   * 对应频道列表
   */
  public static final class ChannelGroupOrderItem extends com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel {
    @org.jetbrains.annotations.NotNull
    public final com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel.ChannelGroupOrderType type;
    @org.jetbrains.annotations.NotNull
    public final java.lang.String title;
    @org.jetbrains.annotations.NotNull
    public final java.lang.String id;
    
    public ChannelGroupOrderItem(@org.jetbrains.annotations.NotNull
    com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel.ChannelGroupOrderType type, @org.jetbrains.annotations.NotNull
    java.lang.String title, @org.jetbrains.annotations.NotNull
    java.lang.String id) {
        super();
        this.type = type;
        this.title = title;
        this.id = id;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getId() {
        return id;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getTitle() {
        return title;
    }
    
    @org.jetbrains.annotations.NotNull
    public final com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel.ChannelGroupOrderType getType() {
        return type;
    }
    
    /**
     * Follows the same rule as the title class: only another ChannelGroupOrderItem with matching
     * type, title and id is equal.
     */
    @java.lang.Override
    public boolean equals(@org.jetbrains.annotations.Nullable
    java.lang.Object other) {
        if (this != other) {
            if (other instanceof ChannelGroupOrderItem) {
                ChannelGroupOrderItem that = (ChannelGroupOrderItem) other;
                if (Objects.equals(type, that.type) && Objects.equals(title, that.title) && Objects.equals(id, that.id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @java.lang.Override
    public int hashCode() {
        // Uses the same formula as the title class. A title and an item with equal fields
        // therefore hash alike, but equals still keeps them apart in hash-based collections.
        int result = (type != null ? type.hashCode() : 0) * 31;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        return result + (id != null ? id.hashCode() : 0);
    }
    
    @org.jetbrains.annotations.NotNull
    @java.lang.Override
    public java.lang.String toString() {
        return "ChannelGroupOrderItemBean(type=" + type + ", title=" + title + ", id=" + id + ")";
    }
  }
  
  /**
   * Tags each row as a group, a text channel or a voice channel.
   */
  public enum ChannelGroupOrderType {
    GROUP,
    TEXT_CHANNEL,
    VOICE_CHANNEL;
    
    ChannelGroupOrderType() {
    }
  }
}
