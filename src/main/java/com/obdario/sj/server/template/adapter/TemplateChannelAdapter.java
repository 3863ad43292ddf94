/*
 * Node adapter for a server template's channel tree. Group nodes and channel nodes are rendered by
 * the two providers registered in the constructor, and getItemType maps each node to the view type
 * the adapter dispatches on.
 */
package com.obdario.sj.server.template.adapter;

import unnamed.Logger;
import unnamed.ChannelNode;
import unnamed.ChannelGroupNode;
import unnamed.ChannelItemProvider;
import unnamed.TemplateChannelGroupProvider;

/**
 * 服务器模板的适配器
 *
 */
public final

class TemplateChannelAdapter extends com.chad.library.adapter.base.BaseNodeAdapter {
  
  static {
    new Companion();
  }
  
  public TemplateChannelAdapter() {
    super(null);
    new Logger(TemplateChannelAdapter.class);
    addNodeProvider(new TemplateChannelGroupProvider());
    addNodeProvider(new ChannelItemProvider());
  }
  
  @java.lang.Override
  public int getItemType(@org.jetbrains.annotations.NotNull
  java.util.List<? extends com.chad.library.adapter.base.entity.node.BaseNode> data, int position) {
    com.chad.library.adapter.base.entity.node.BaseNode node = data.get(position);
    // ChannelGroupNode maps to 11, ChannelNode maps to 12, and any other node maps to -1.
    return node instanceof ChannelGroupNode ? 11 : node instanceof ChannelNode ? 12 : -1;
  }
  
  public static final class Companion {
    
    public Companion() {
      super();
    }
  }
}
