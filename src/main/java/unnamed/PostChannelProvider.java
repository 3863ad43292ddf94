/*
 * Renders post-type channel rows in a node list and handles their taps and long presses. convert
 * fills title, subtitle, send time and selected state from a PostChannelItem; a tap posts a
 * navigation event for the channel; a long press builds a menu dialog whose entries report back
 * through the ChannelListAdapter's node listener. The long-press handlers share the dialog and
 * item captured when the menu is built, and trackEvent sends analytics for the menu's show, edit
 * and invite actions.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.post.PostPushType;
import com.obdario.sj.bean.server.ChannelBean;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.server.activity.ChannelEditSettingsActivity;
import com.obdario.sj.server.channel.adapter.ChannelListAdapter;
import com.obdario.sj.server.channel.entity.ChannelItem;
import com.obdario.sj.server.channel.entity.ChannelNavBean;
import com.obdario.sj.server.channel.entity.PostChannelItem;
import com.obdario.sj.widget.SettingDialogRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;


public final class PostChannelProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // View type key under which the node adapter looks up this provider.
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_list_text_channel;
    }

    /**
     * 子节点长按
     * @param helper        BaseViewHolder ，
     * @param view          被长按的 view
     * @param data          对应的数据
     * @param position      adapter 中的位置下标
     * @return  是否消费了长按事件
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        ChannelItem item;

        if (data instanceof PostChannelItem) {
            item = (PostChannelItem)data;
        } else {
            item = null;
        }
        final PostChannelItem channelItem = (PostChannelItem) item;

        // Anything other than a PostChannelItem consumes the long press without showing a menu,
        // since true is returned.
        if (channelItem == null) {
            return true;
        }

        Context context = getContext();
        // The dialog is built before the adapter check, so it is dropped unshown when the adapter
        // is not a ChannelListAdapter.
        final ChannelMenuDialog dialog = new ChannelMenuDialog(context);

        ChannelListAdapter  listAdapter;
        BaseNodeAdapter     nodeAdapter = getAdapter();
        if (nodeAdapter instanceof ChannelListAdapter) {
            listAdapter = (ChannelListAdapter)nodeAdapter;
        } else {
            listAdapter = null;
        }

        ChannelListAdapter realAdapter = listAdapter;
        // Without a ChannelListAdapter there is no node listener to report to, so false leaves the
        // long press unconsumed.
        if (realAdapter == null) {
            return false;
        } else {
            dialog.setTitle(channelItem.getTitle());
            String markItem = getContext().getResources().
                                getString(R.string.dialog_item_mark_read);

            // Mark read is always the first menu entry.
            View.OnClickListener markRead = new MarkReadClickListener(realAdapter, channelItem, dialog);
            ChannelMenuDialog.MenuItem markItemObj = new ChannelMenuDialog.MenuItem(markItem, markRead);
            dialog.addItem(markItemObj);

            // Edit is added only when a listener exists and reports the list as editable; with no
            // listener the menu has just mark read, notification setting and invite.
            ChannelMenuCallback menuCallback = realAdapter.getNodeListener();
            if (menuCallback != null) {
                boolean editable = menuCallback.isEditable();
                if (editable) {
                    String editChannel = getContext().getResources().getString(R.string.dialog_item_edit_channel);

                    View.OnClickListener editClick = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Edit opens settings only when the item carries its original
                            // ChannelBean, but the dialog closes and the click is tracked either
                            // way.
                            ChannelBean channelBean = channelItem.getOriginData();
                            if (channelBean != null) {
                                Context context = getContext();
                                ChannelEditSettingsActivity.Companion.start(context, channelBean);
                            }
                            dialog.dismiss();
                            // Here the action slot gets the click event name and the page slot
                            // gets edit, following trackEvent's parameter order.
                            trackEvent("zmsj_main_pop_click", "edit", channelItem.getTitle(), channelItem.getChannelId(), "channel");
                        }
                    };

                    ChannelMenuDialog.MenuItem editMenuItem = new ChannelMenuDialog.MenuItem(editChannel, editClick);
                    dialog.addItem(editMenuItem);
                }
            }

            String notifySet = getContext().getResources().getString(R.string.dialog_item_notification_setting);

            View.OnClickListener notifyClick = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    // Three choices built with 0, 1 and 2 as their numeric arguments, in the order
                    // of the all-messages, comment-me and none strings.
                    List<SettingDialogRecyclerAdapter.SettingItem> items = new ArrayList<>();

                    String notifyAll = getContext().getResources().getString(R.string.post_notify_all_msg);
                    items.add(new SettingDialogRecyclerAdapter.SettingItem(notifyAll, 0, 0));

                    String notifyForMe = getContext().getResources().getString(R.string.post_notify_comment_me);
                    items.add(new SettingDialogRecyclerAdapter.SettingItem(notifyForMe, 1, 1));

                    String notifyNone = getContext().getResources().getString(R.string.post_notify_none);
                    items.add(new SettingDialogRecyclerAdapter.SettingItem(notifyNone, 2, 2));

                    // The channel's current push type is saved for this user id before the dialog
                    // opens, taken from the ChannelBean's post config and defaulting to 0 when the
                    // bean, its config or the type is null.
                    String userId = IdProvider.INSTANCE.getId();
                    KVStore prefsStore = KVStore.INSTANCE;

                    Integer pushType = 0;
                    ChannelBean channelBean = channelItem.getOriginData();
                    if (channelBean != null) {
                        PostPushType postPushType = channelBean.getPost_conf();
                        if (postPushType != null) {
                            Integer type = postPushType.getPost_push_type();
                            if (type != null) {
                                pushType = type;
                            }
                        }
                    }
                    int intValue = pushType.intValue();
                    prefsStore.putPushType(userId, intValue);

                    Context context = getContext();
                    SettingDialog settingDialog = new SettingDialog(context, userId, 0, items);

                    SettingDialog.OnItemSelectListener listener = new SettingDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(SettingDialogRecyclerAdapter.SettingItem item) {
                            // A null selection is ignored; otherwise null server or channel ids
                            // become empty strings and a non-Integer value becomes 0 before
                            // onNotifyChanged, e.g. a value of 2 is passed as 2 while a missing
                            // value is passed as 0.
                            if (item != null) {
                                // The listener is fetched again at selection time rather than
                                // reused from when the menu was built.
                                ChannelMenuCallback callback = listAdapter.getNodeListener();
                                if (callback != null) {
                                    String serverId = channelItem.getServerId();
                                    if (serverId == null) {
                                        serverId = "";
                                    }

                                    String channelId = channelItem.getChannelId();
                                    if (channelId == null) {
                                        channelId = "";
                                    }

                                    Object rawValue = item.getValue();
                                    Integer i = null;
                                    if (rawValue instanceof Integer) {
                                        i = (Integer)rawValue;
                                    }

                                    int value;
                                    if (i != null) {
                                        value = i.intValue();
                                    } else {
                                        value = 0;
                                    }
                                    callback.onNotifyChanged(serverId, channelId, value);
                                }
                            }
                        }
                    };

                    settingDialog.setOnItemSelectListener(listener);
                    settingDialog.show();
                }
            };

            ChannelMenuDialog.MenuItem notifyMenuItem = new ChannelMenuDialog.MenuItem(notifySet, notifyClick);
            dialog.addItem(notifyMenuItem);

            String inviteMember = getContext().getResources().getString(R.string.dialog_item_invite);

            View.OnClickListener inviteClick = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Unlike the notify path, only the server id is defaulted to empty; the
                    // channel id is passed on even if null.
                    ChannelMenuCallback callback = listAdapter.getNodeListener();
                    if (callback != null) {
                        String serverId = channelItem.getServerId();
                        if (serverId == null) {
                            serverId = "";
                        }

                        callback.onInvite(serverId, channelItem.getChannelId());
                    }

                    dialog.dismiss();
                    // The dialog closes and the invite click is tracked whether or not a listener
                    // exists.
                    trackEvent("zmsj_main_pop_click", "invite", channelItem.getTitle(), channelItem.getChannelId(), "channel");
                }
            };

            ChannelMenuDialog.MenuItem inviteMenuItem = new ChannelMenuDialog.MenuItem(inviteMember, inviteClick);
            dialog.addItem(inviteMenuItem);
            // Showing the menu is tracked once per long press with show as action, the pop name as
            // page and no extra.
            dialog.show();
            trackEvent("show", "zmsj_main_pop", channelItem.getTitle(), channelItem.getChannelId(), null);

            return true;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder viewHolder) {
        // Casts the unread-count view to TextView, so that id must name a TextView in the layout,
        // which then gets the number font each time the row attaches.
        View view     = viewHolder.getView(R.id.msg_unread_count);
        TextView text = (TextView) view;
        TextViewUtilsKt.applyNumberFont(text);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        PostChannelItem channelItem;
        String          serverId;

        if (item instanceof PostChannelItem) {
            channelItem = (PostChannelItem)item;
        } else {
            channelItem = null;
        }

        PostChannelItem channel = channelItem;
        // Non-PostChannelItem nodes leave the recycled row untouched, keeping whatever the
        // previous binding showed.
        if (channelItem != null) {
            View titleView = helper.getView(R.id.text_channel_title);
            TextView titleText = (TextView) titleView;
            titleText.setText(channel.getTitle());
            View itemView = helper.itemView;
            serverId = channel.getServerId();
            // Selected state comes from ServerLocalCache.isChannelEqual on this row's server and
            // channel ids, so it is refreshed on every bind.
            itemView.setSelected(
                    ServerLocalCache.isChannelEqual(
                            serverId, channel.getChannelId()));

            View subTitleView = helper.getView(R.id.text_channel_sub_title);
            TextView  subTitle = (TextView) subTitleView;
            CharSequence subText = channel.getSubtitle();
            if (TextUtils.isEmpty(subText)) {
                // A null or empty subtitle hides the line entirely.
                subTitle.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(channel.getSubtitle());
            }

            View sendTimeView = helper.getView(R.id.msg_send_time);
            TextView    sendTime = (TextView) sendTimeView;
            Long        sendTmLong = channel.getSendTime();
            // A null send time hides the time view; otherwise it is formatted against the provider
            // context.
            if (sendTmLong == null) {
                sendTime.setVisibility(View.GONE);
            } else {
                sendTime.setVisibility(View.VISIBLE);
                Context ctx = getContext();
                String tmStr = TimeFormatter.Companion.formatTime(ctx, sendTmLong.longValue());
                sendTime.setText(tmStr);
            }

            View poundView = helper.getView(R.id.text_channel_pound);
            // Set on every bind so a recycled pound view always shows the post style background.
            poundView.setBackgroundResource(R.drawable.channel_list_post_pound_bg);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode item, int position) {
        ChannelItem channelItem;

        if (item instanceof PostChannelItem) {
            channelItem = (PostChannelItem)item;
        } else {
            channelItem = null;
        }

        String serverId;
        if (channelItem != null) {
            serverId = channelItem.getServerId();
        } else {
            serverId = null;
        }

        // Navigation happens only for a PostChannelItem with a non-null server id; other taps do
        // nothing.
        if (channelItem != null) {
            if (serverId != null) {
                NavigationEvents.Dispatcher dispatcher = NavigationEvents.Companion;
                // The original ChannelBean travels as extra data, which may be null.
                ChannelNavBean channelNavBean =
                        new ChannelNavBean(serverId, channelItem.getGroupId(), channelItem.getChannelId(), true,
                                null, false, true, 3);
                channelNavBean.setExtraData(channelItem.getOriginData());
                dispatcher.postChannel(channelNavBean);
            }
        }
    }

    /**
     * Fills an event created under EventKey.zmsj_main with the action, then subAction as the page,
     * the target, channel id and extra, and sends it at once.
     */
    public final void trackEvent(String action, String subAction, String target, String id, String extra) {
        EventBuilder shareParams = Analytics.INSTANCE.createEvent(EventKey.zmsj_main);

        shareParams.setAction(action);
        shareParams.setPage(subAction);
        shareParams.setTarget(target);
        shareParams.setChannelId(id);

        shareParams.setExtra(extra);
        shareParams.send();
    }
}
